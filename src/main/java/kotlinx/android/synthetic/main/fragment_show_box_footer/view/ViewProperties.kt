package kotlinx.android.synthetic.main.fragment_show_box_footer.view

// The view properties that `import kotlinx.android.synthetic.main.fragment_show_box_footer.view.*` names,
// written out because no compiler plugin makes them for a current Kotlin: each looks its id
// up under the view, typed as its users need.

import android.view.View

import jp.co.welrirel.printsystem.networkprint.R

val View.buttonCopierOperation: View get() = findViewById(R.id.buttonCopierOperation)
