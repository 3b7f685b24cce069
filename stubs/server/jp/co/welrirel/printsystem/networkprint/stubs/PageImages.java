/*
 * Part of the stand-in for the print-service server (see PrintServiceServer): draws the page
 * images of documents and counts the pages of an uploaded PDF.
 */
package jp.co.welrirel.printsystem.networkprint.stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class PageImages {
    private static final Pattern PDF_PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private PageImages() {
    }

    /** Pages of a PDF (its /Type /Page objects); 1 for other documents. */
    static int countPdfPages(String filename, byte[] content) {
        if (!filename.toLowerCase(Locale.US).endsWith(".pdf")) {
            return 1;
        }
        Matcher m = PDF_PAGE.matcher(new String(content, StandardCharsets.ISO_8859_1));
        int pages = 0;
        while (m.find()) {
            pages++;
        }
        return Math.max(1, pages);
    }

    /** A white A4-shaped page with grey text lines; page n has n dark marks in its top corner. */
    static byte[] page(int fileId, int page) {
        BufferedImage image = new BufferedImage(210, 297, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 210, 297);
        g.setColor(new Color(0xB0B0B0));
        for (int y = 40 + (fileId % 5) * 2; y < 280; y += 12) {
            g.fillRect(20, y, 170 - (y * 7 % 50), 4);
        }
        g.setColor(new Color(0x303080));
        for (int i = 0; i < page && i < 20; i++) {
            g.fillRect(20 + i * 8, 15, 5, 12);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static boolean isPng(byte[] data) {
        return data.length > 4 && (data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
    }
}
