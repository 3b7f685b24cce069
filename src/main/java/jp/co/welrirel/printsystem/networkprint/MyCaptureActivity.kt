/*
 * Subclasses the barcode scanner's CaptureActivity, adding no members or overrides of its own.
 */
package jp.co.welrirel.printsystem.networkprint

import com.journeyapps.barcodescanner.CaptureActivity

class MyCaptureActivity : CaptureActivity()
