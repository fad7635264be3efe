/*
 * Displays a PDF file from local storage in a PDFView, taking its path from the attached page
 * item.
 */
package app.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fragment2.InternalPdfPageItem
import app2.R
import com.github.barteksc.pdfviewer.PDFView
import java.io.File

class PdfFragment : BasePageFragment() {
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		return inflater.inflate(R.layout.fragment_pdf, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		val pdfView: PDFView = view.findViewById(R.id.pdfView)
		val pageItem = getPage<InternalPdfPageItem>()
		// The page item's getTitle2 value serves as the file path. With no page item or a null
		// value, nothing is loaded.
		val source = pageItem?.getTitle2() ?: return
		val sourceFile = File(source)
		pdfView.fromFile(sourceFile).load()
	}
}
