/*
 * Shows one store's details in a fragment: after injection in onCreate and inflation in
 * onCreateView, a caller passes a StoreClass to showStoreDetails. That method fills the header
 * text, then picks one of three private helpers, or an inline fallback, by the store's
 * photoServiceType. Each path sets the photo and postcard status images and colours paper-type
 * labels either commonButtonTextBlack or colorLiteGray. Every path writes into the inflated view,
 * so onCreateView must have run before showStoreDetails is called.
 */
package jp.co.welrirel.printsystem.networkprint.view.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.StoreClass
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment
import kotlinx.android.synthetic.main.fragment_store_details.view.*

class StoreDetailsFragment : WithDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NWPApplication.getInstance().di().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The inflated layout is stored in view so that showStoreDetails and the helpers can reach
        // its child views through the synthetic accessors.
        view = inflater.inflate(R.layout.fragment_store_details, container, false)
        return view
    }

    // Every branch reads context!!, so this throws if the fragment is not attached. The
    // storeDetailsView container is made visible on each call, whatever the store type.
    fun showStoreDetails(store: StoreClass) {
        view.apply {
            this.storeDetailsView.visibility = View.VISIBLE
            storeIcon.setImageResource(store.iconResID)
            // With companyName "A" and storeName "B" this gives "A B". A phone number of "123"
            // below gives "TEL : 123".
            storeName.text = String.format("%s %s", store.companyName, store.storeName)
            storeAddress.text = store.address
            storeNumber.text = String.format("TEL : %s", store.phoneNumber)
            // Exactly one branch runs. Any photoServiceType other than the three listed, including
            // values added later to the enum, falls to the else branch.
            when(store.photoServiceType) {
                StoreClass.StoreType.GRIFFIN -> setGriffinInfo()
                StoreClass.StoreType.NORMAL -> setAriesCVSInfo()
                StoreClass.StoreType.HALF -> setLimitedAriesCVSInfo()
                else -> {
                    // Fallback: photoStatus is hidden, both status images show ng, and only the
                    // PDF glossy labels are greyed. Photo and sticker label colours are not set
                    // here, so they keep whatever a previous call gave them.
                    photoStatusImage.setImageResource(R.drawable.custom_store_status_ng)
                    postcardStatusImage.setImageResource(R.drawable.custom_store_status_ng)
                    photoStatus.visibility = View.GONE
                    tvPdfGlossyPaperTitle.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.colorLiteGray))
                    tvPdfGlossyPaper.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.colorLiteGray))
                }
            }
        }
    }

    // GRIFFIN case: both status images show ok, and all eight paper labels (photo, sticker and
    // PDF) are coloured commonButtonTextBlack.
    private fun setGriffinInfo() {
        view.apply {
            photoStatus.visibility = View.VISIBLE
            photoStatusImage.setImageResource(R.drawable.custom_store_status_ok)
            postcardStatusImage.setImageResource(R.drawable.custom_store_status_ok)
            photoPaperL.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.commonButtonTextBlack))
            photoPaperSquare.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.commonButtonTextBlack))
            tvPhotoPaperTitle.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.commonButtonTextBlack))
            stickerPaperL.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.commonButtonTextBlack))
            stickerPaperSquare.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.commonButtonTextBlack))
            tvStickerPaperTitle.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.commonButtonTextBlack))
            tvPdfGlossyPaperTitle.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.commonButtonTextBlack))
            tvPdfGlossyPaper.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.commonButtonTextBlack))
        }
    }

    // NORMAL case: photo status ok, postcard ng. photoPaperL, the photo title and both PDF labels
    // are black, while photoPaperSquare and all three sticker labels are grey.
    private fun setAriesCVSInfo() {
        view.apply {
            photoStatus.visibility = View.VISIBLE
            photoStatusImage.setImageResource(R.drawable.custom_store_status_ok)
            postcardStatusImage.setImageResource(R.drawable.custom_store_status_ng)
            photoPaperL.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.commonButtonTextBlack))
            photoPaperSquare.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.colorLiteGray))
            tvPhotoPaperTitle.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.commonButtonTextBlack))
            stickerPaperL.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.colorLiteGray))
            stickerPaperSquare.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.colorLiteGray))
            tvStickerPaperTitle.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.colorLiteGray))
            tvPdfGlossyPaperTitle.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.commonButtonTextBlack))
            tvPdfGlossyPaper.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.commonButtonTextBlack))
        }
    }

    // HALF case: photo status caution, postcard ng. Only the two PDF glossy labels stay black, and
    // every photo and sticker label is greyed.
    private fun setLimitedAriesCVSInfo() {
        view.apply {
            photoStatus.visibility = View.VISIBLE
            photoStatusImage.setImageResource(R.drawable.custom_store_status_caution)
            postcardStatusImage.setImageResource(R.drawable.custom_store_status_ng)
            photoPaperL.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.colorLiteGray))
            photoPaperSquare.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.colorLiteGray))
            tvPhotoPaperTitle.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.colorLiteGray))
            stickerPaperL.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.colorLiteGray))
            stickerPaperSquare.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.colorLiteGray))
            tvStickerPaperTitle.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.colorLiteGray))
            tvPdfGlossyPaperTitle.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.commonButtonTextBlack))
            tvPdfGlossyPaper.setTextColor(ContextCompat.getColor(this@StoreDetailsFragment.context!!, R.color.commonButtonTextBlack))
        }
    }
}
