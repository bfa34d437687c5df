// Stand-in for the on-device text recognizer: runs Debian's `tesseract` program on the frame's
// bitmap and returns one TextBlock per non-empty line it reads.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

public class TextRecognizer {
    private static final String PROGRAM = "tesseract";
    private static final long TIMEOUT_SECONDS = 60;
    /**
     * Page segmentation mode 6, "a single uniform block of text". Main5Activity hands over thin
     * crops (a twelfth of the photo's height) that each hold one number, and parses the
     * concatenation of all blocks as one integer or inch value. Mode 6 reads such a crop as well
     * as the single-line mode 7 does, but unlike mode 7 it reads nothing from an empty crop.
     */
    private static final String PSM = "6";

    private static volatile Boolean operational;

    private TextRecognizer() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }

    /** Whether `tesseract --version` runs and exits 0; checked once and cached. */
    public boolean isOperational() {
        Boolean known = operational;
        if (known == null) {
            boolean ok;
            try {
                Process p = new ProcessBuilder(PROGRAM, "--version")
                        .redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .start();
                ok = p.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS) && p.exitValue() == 0;
                if (!ok) {
                    p.destroyForcibly();
                }
            } catch (IOException e) {
                ok = false;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            operational = ok;
            known = ok;
        }
        return known;
    }

    /**
     * Writes the frame's bitmap as PNG to a temporary file, runs `tesseract <png> stdout --psm 6`
     * and makes one TextBlock per non-empty line (trimmed), keyed 0, 1, 2... An empty array is
     * returned when there is no bitmap or the program fails.
     */
    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        Bitmap bitmap = frame == null ? null : frame.getBitmap();
        if (bitmap == null) {
            return blocks;
        }
        File png = null;
        try {
            png = File.createTempFile("textrecognizer", ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    return blocks;
                }
            }
            String text = runTesseract(png);
            if (text == null) {
                return blocks;
            }
            int key = 0;
            for (String line : text.split("\\R")) {
                String value = line.replace("\f", "").trim();
                if (!value.isEmpty()) {
                    blocks.append(key++, new TextBlock(value));
                }
            }
        } catch (IOException e) {
            return blocks;
        } finally {
            if (png != null) {
                //noinspection ResultOfMethodCallIgnored
                png.delete();
            }
        }
        return blocks;
    }

    /** Frees the recognizer; the stand-in holds nothing between calls. */
    public void release() {
    }

    /** Returns what tesseract printed, or null if it could not run, timed out or failed. */
    private static String runTesseract(File png) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(PROGRAM, png.getAbsolutePath(), "stdout", "--psm", PSM)
                .redirectError(ProcessBuilder.Redirect.DISCARD);
        // One thread is faster for images this small and keeps the machine quiet.
        pb.environment().put("OMP_THREAD_LIMIT", "1");
        Process p = pb.start();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            in.transferTo(buffer);
        }
        try {
            if (!p.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                return null;
            }
        } catch (InterruptedException e) {
            p.destroyForcibly();
            Thread.currentThread().interrupt();
            return null;
        }
        if (p.exitValue() != 0) {
            return null;
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
