package kotlinx.android.synthetic.main.fragment_store_details.view

// The view properties that `import kotlinx.android.synthetic.main.fragment_store_details.view.*` names,
// written out because no compiler plugin makes them for a current Kotlin: each looks its id
// up under the view, typed as its users need.

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import jp.co.welrirel.printsystem.networkprint.R

val View.storeDetailsView: View get() = findViewById(R.id.storeDetailsView)
val View.storeIcon: ImageView get() = findViewById(R.id.storeIcon)
val View.storeName: TextView get() = findViewById(R.id.storeName)
val View.storeAddress: TextView get() = findViewById(R.id.storeAddress)
val View.storeNumber: TextView get() = findViewById(R.id.storeNumber)
val View.photoStatus: View get() = findViewById(R.id.photoStatus)
val View.photoStatusImage: ImageView get() = findViewById(R.id.photoStatusImage)
val View.postcardStatusImage: ImageView get() = findViewById(R.id.postcardStatusImage)
val View.photoPaperL: TextView get() = findViewById(R.id.photoPaperL)
val View.photoPaperSquare: TextView get() = findViewById(R.id.photoPaperSquare)
val View.tvPhotoPaperTitle: TextView get() = findViewById(R.id.tvPhotoPaperTitle)
val View.stickerPaperL: TextView get() = findViewById(R.id.stickerPaperL)
val View.stickerPaperSquare: TextView get() = findViewById(R.id.stickerPaperSquare)
val View.tvStickerPaperTitle: TextView get() = findViewById(R.id.tvStickerPaperTitle)
val View.tvPdfGlossyPaperTitle: TextView get() = findViewById(R.id.tvPdfGlossyPaperTitle)
val View.tvPdfGlossyPaper: TextView get() = findViewById(R.id.tvPdfGlossyPaper)
