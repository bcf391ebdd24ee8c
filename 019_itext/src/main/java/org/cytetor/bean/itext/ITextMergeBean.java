package org.cytetor.bean.itext;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.cytetor.framework.annotation.ArgInfo;
import org.cytetor.framework.annotation.Export;
import org.cytetor.framework.annotation.MethodInfo;
import org.cytetor.framework.context.Log;

public class ITextMergeBean {

    @Export
    @MethodInfo(desc = "Merge multiple PDF files", retu = "The merge PDF file bytes")
    public final byte[] merge(@ArgInfo(name = "arrs", desc = "The PDF files bytes") final byte[]... arrs) throws Exception {
        Log.info("Merging "+arrs.length +" PDF files...");
        // step 1: creation of the output stream
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = null;
        PdfCopy copy = null;
        // Create a list for the bookmarks (in case there is a table of contents (TOC))
        final List bookmarks = new ArrayList();
        
        int pg = 0;
        for (final byte[] arr : arrs) {
            // we create a reader for a certain document
            final PdfReader reader = new PdfReader(arr);
            reader.consolidateNamedDestinations();
            // step 2: we create the document and the copy on the first reader
            if (document == null) {
                // The first page of the first input sets the output's opening page size. At least
                // one input is required, or document stays null when it is closed.
                document = new Document(reader.getPageSizeWithRotation(1));
                copy = new PdfCopy(document, out);
                document.open();
            }
            // step 3: we add content
            // Add bookmarks from the current reader (document)
            final List tmp = SimpleBookmark.getBookmark(reader);
            if (tmp != null) {
                // Bookmarks from later files are shifted by the pages copied so far. If the first
                // file had 3 pages, the second file's page 1 becomes page 4.
                if (pg > 0) {
                    SimpleBookmark.shiftPageNumbers(tmp, pg, null);
                }
                bookmarks.addAll(tmp);
            }
            // Copy the pages
            final int n = reader.getNumberOfPages();
            // This runs after the shift, so the shift counts only earlier files.
            pg += n;
            for (int j = 0; j < n;) {
                // Page numbers start at 1, so ++j gives 1..n.
                final PdfImportedPage page = copy.getImportedPage(reader, ++j);
                copy.addPage(page);
            }
            copy.freeReader(reader);
        }
        if (!bookmarks.isEmpty()) {
            copy.setOutlines(bookmarks);
        }
        // step 4: close everything
        document.close();
        // The bytes are complete only after document.close().
        return out.toByteArray();
    }
}
