package kotlinx.android.synthetic.main.item_file_info.view

// The view properties that `import kotlinx.android.synthetic.main.item_file_info.view.*` names,
// written out because no compiler plugin makes them for a current Kotlin: each looks its id
// up under the view, typed as its users need.

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import jp.co.welrirel.printsystem.networkprint.R

val View.showBoxLabelPrintType: TextView get() = findViewById(R.id.showBoxLabelPrintType)
val View.showBoxIconStatus: ImageView get() = findViewById(R.id.showBoxIconStatus)
val View.showBoxLabelJobName: TextView get() = findViewById(R.id.showBoxLabelJobName)
val View.showBoxLabelDateAndSize: TextView get() = findViewById(R.id.showBoxLabelDateAndSize)
val View.showBoxImageThumbnail: ImageView get() = findViewById(R.id.showBoxImageThumbnail)
