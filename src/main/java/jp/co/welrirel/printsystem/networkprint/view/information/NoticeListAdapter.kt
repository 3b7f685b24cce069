/*
 * Turns a list of NewsResponse.News into item_notice_info rows, each showing a title, a date and
 * HTML content in a WebView. mData is the same list given to the ArrayAdapter superclass, and
 * getCount and getItem read it directly. getView reuses recycled rows through a ViewHolder kept in
 * the row's tag, so the child views are looked up only once per inflated row.
 */
package jp.co.welrirel.printsystem.networkprint.view.information

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.TextView
import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.core.response.NewsResponse

class NoticeListAdapter(
    context: Context, textViewResourceId: Int,
    private var mData: ArrayList<NewsResponse.News>
) : ArrayAdapter<NewsResponse.News>(context, textViewResourceId, mData) {
    /**
     * Assigned in the init block from the context's layout inflater service.
     */
    private val mInflater: LayoutInflater
    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): NewsResponse.News {
        return mData[position]
    }

    /**
     * A new row is inflated and given a ViewHolder only when convertView is null; a recycled row
     * takes its holder back from its tag and gets new content.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val view: View
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_notice_info, parent, false)
            holder = ViewHolder()
            holder.createViewSettings(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        // get content
        val news: NewsResponse.News? = mData[position]
        // set content into view
        holder.infoTitle!!.text = news!!.title
        holder.infoUpdateDate!!.text = news.date

        // The HTML content is rendered with a null base URL and UTF-8 encoding, so it cannot
        // resolve relative links.
        holder.infoMessage!!
            .loadDataWithBaseURL(
                null, news.content,
                "text/html; charset=utf-8", "UTF-8", null
            )
        // Color 0 is fully transparent, so the row's own background shows behind the HTML.
        holder.infoMessage!!.setBackgroundColor(0)
        holder.infoMessage!!.isVerticalScrollBarEnabled = false
        holder.infoMessage!!.isHorizontalScrollBarEnabled = false
        return view
    }

    private inner class ViewHolder {
        /**
         * ID, infoTitle TextView, Info title
         */
        var infoTitle: TextView? = null

        /**
         * ID, infoUpdateDate TextView, Info update date
         */
        var infoUpdateDate: TextView? = null

        /**
         * ID, infoMessage WebView, Info message
         */
        var infoMessage: WebView? = null

        fun createViewSettings(view: View) {
            infoTitle = view.findViewById(R.id.infoTitle)
            infoUpdateDate = view.findViewById(R.id.infoUpdateDate)
            // The WebView text size is set to NORMAL once, when the holder is created, not on
            // every bind.
            val webSettings = view.findViewById<WebView>(R.id.infoMessage).settings
            webSettings.textSize = WebSettings.TextSize.NORMAL
            infoMessage = view.findViewById(R.id.infoMessage)
        }
    }

    /**
     * Runs during construction, so mInflater is set before getView can be called.
     */
    init {
        mInflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
