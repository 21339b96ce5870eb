package unnamed;

import android.graphics.Bitmap;

import java.util.Hashtable;

public class QrCodeEncoder {

    public static Bitmap encode(String contents, int width, int height) {
        try {
            if (contents == null || "".equals(contents) || contents.length() < 1) {
                return null;
            }
            Hashtable hints = new Hashtable();
            hints.put(EncodeHintKey.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintKey.ERROR_CORRECTION, ErrorCorrection.H);

            hints.put(EncodeHintKey.MARGIN, 1);

            CodeMatrix matrix = new CodeMatrixWriter().encode(contents, CodeFormat.QR_CODE, width, height, hints);

            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.isSet(x, y))
                        pixels[y * width + x] = 0xff000000;
                    else
                        pixels[y * width + x] = 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (EncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
