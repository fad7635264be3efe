package app.barcode.pdf417;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.zxing.common.DecoderResult;

import com.google.zxing.pdf417.PDF417ResultMetadata;

import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;

/**
 * decode(image, hints) decodes with multiple set to false and returns only the first result.
 */
public final class MultiPdf417Reader implements Reader {

  /**
   * Locates and decodes a PDF417 code in an image.
   *
   * @return the first decoded result
   * @throws NotFoundException  if no PDF417 Code can be found,
   * @throws FormatException  if a PDF417 cannot be decoded,
   * @throws ChecksumException  if a checksum does not match
   */
  @Override
  public Result decode(com.google.zxing.BinaryBitmap image, Map<com.google.zxing.DecodeHintType, ?> hints)
      throws NotFoundException, FormatException, ChecksumException {
    Result[] result = decode(image, hints, false);
    // A null result, an empty result or a null first entry is reported as NotFoundException, the same as finding
    // no code.
    if (result == null ||result.length == 0 || result[0] == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    return result[0];
  }

  /**
   * Locates and decodes a PDF417 code in an image, without hints.
   *
   * @return the first decoded result
   * @throws NotFoundException  if no PDF417 Code can be found,
   * @throws FormatException  if a PDF417 cannot be decoded,
   * @throws ChecksumException  if a checksum does not match
   */
  @Override
  public Result decode(com.google.zxing.BinaryBitmap image) throws NotFoundException, FormatException, ChecksumException {
    return decode(image, null);
  }


  /**
   * Nothing is kept between calls, because decoding is all static.
   */
  @Override
  public void reset() {
    // nothing needs to be reset
  }

  private static Result[] decode(com.google.zxing.BinaryBitmap image, Map<com.google.zxing.DecodeHintType, ?> hints, boolean multiple)
      throws NotFoundException, FormatException, ChecksumException {
    List<Result> results = new ArrayList<>();
    com.google.zxing.pdf417.detector.PDF417DetectorResult detectionResult = com.google.zxing.pdf417.detector.Detector.detect(image, hints, multiple);
    for (ResultPoint[] points : detectionResult.getPoints()) {
      // Points 4 to 7 are passed on directly, while the width bounds are computed from all eight
      // points.
      DecoderResult decoderResult = PDF417ScanningDecoder.decode(detectionResult.getBits(), points[4], points[5], points[6], points[7], getMinWidth(points), getMaxWidth(points));
      Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, com.google.zxing.BarcodeFormat.PDF_417);

      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
      PDF417ResultMetadata pdf417ResultMetadata = (PDF417ResultMetadata) decoderResult.getOther();
      if (pdf417ResultMetadata != null) {
        result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
      }
      results.add(result);
    }
    return results.toArray(new Result[results.size()]);
  }


  private static int getMaxWidth(ResultPoint[] p) {
    // Compares the distances p0–p4, p6–p2, p1–p5 and p7–p3. The second of each pair is scaled by
    // 17/18 in integer arithmetic, so 180 becomes 170. A missing point counts as 0.
    return Math.max(Math.max(computeDistance(p[0], p[4]), computeDistance(p[6], p[2]) * 17 / 18), Math.max(computeDistance(p[1], p[5]), computeDistance(p[7], p[3]) * 17 / 18));
  }

  private static int computeDistance(ResultPoint a, ResultPoint b) {
    return (a == null || b == null) ? 0 : (int) Math.abs(a.getX() - b.getX());
  }

  private static int getMinWidth(ResultPoint[] p) {
    return Math.min(Math.min(computeDistanceOrMax(p[0], p[4]), computeDistanceOrMax(p[6], p[2]) * 17 / 18), Math.min(computeDistanceOrMax(p[1], p[5]), computeDistanceOrMax(p[7], p[3]) * 17 / 18));
  }

  private static int computeDistanceOrMax(ResultPoint a, ResultPoint b) {
    // A missing point yields Integer.MAX_VALUE instead of 0.
    return (a == null || b == null) ? Integer.MAX_VALUE : (int) Math.abs(a.getX() - b.getX());
  }

}
