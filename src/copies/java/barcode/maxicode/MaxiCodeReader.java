/*
 * Reads a MaxiCode symbol only from an image that holds nothing but the symbol. Unless the hints
 * map contains the PURE_BARCODE key, it reports not found. Otherwise it samples the black matrix's
 * enclosing rectangle into a 30 by 33 module grid and hands that grid to the ZXing MaxiCode
 * decoder. The decoded text, raw bytes and any error-correction level are then wrapped in a
 * Result.
 */
package barcode.maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.maxicode.decoder.Decoder;

import java.util.Map;

public final class MaxiCodeReader implements Reader {
    /**
     * Shared empty array, because fixed-grid sampling finds no corner positions to report.
     */
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    private final Decoder decoder = new Decoder();

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        // Passes null hints, which the two-argument form always rejects as not found.
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            throw NotFoundException.getNotFoundInstance();
        }
        BitMatrix bits = sampleMatrix(image.getBlackMatrix());
        DecoderResult decoderResult = this.decoder.decode(bits, hints);
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public void reset() {
    }

    // Samples the 30x33 hexagonal grid; odd rows are shifted by half a module.
    private static BitMatrix sampleMatrix(BitMatrix image) throws NotFoundException {
        int[] enclosingRectangle = image.getEnclosingRectangle();
        // Null when the image has no black pixel, so there is nothing to sample.
        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];
        BitMatrix bits = new BitMatrix(30, 33);
        for (int y = 0; y < 33; y++) {
            // Row y reads the vertical centre of its band; with height 330, row 0 reads pixel row
            // 5 and row 32 reads (32*330+165)/33 = 325.
            int iy = ((y * height) + (height / 2)) / 33;
            for (int x = 0; x < 30; x++) {
                // Column centre, plus half a module on odd rows; with width 300, x=0 reads left+5
                // on even rows and left+10 on odd rows.
                if (image.get(((((x * width) + (width / 2)) + (((y & 1) * width) / 2)) / 30) + left, top + iy)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }
}
