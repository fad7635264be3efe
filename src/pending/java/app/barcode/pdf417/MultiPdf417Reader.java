package app.barcode.pdf417;

import h4.d_2;
import h4.g_2;
import h4.k_2;
import h4.n_2;
import h4.p_2;
import h4.q_2;
import h4.r_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import l4.e_2;

import app.barcode.pdf417.c_2;

import y4.j_2;

/**
 * a decodes with multiple set to false and returns only the first result.
 */
public final class MultiPdf417Reader implements n_2 {

  /**
   * Locates and decodes a PDF417 code in an image.
   *
   * @return the first decoded result
   * @throws k_2  if no PDF417 Code can be found,
   * @throws g_2  if a PDF417 cannot be decoded,
   * @throws d_2  if a checksum does not match
   */
  @Override
  public p_2 a(h4.c_2 image, Map<h4.e_2, ?> hints)
      throws k_2, g_2, d_2 {
    p_2[] result = decode(image, hints, false);
    // A null result, an empty result or a null first entry is reported as k_2, the same as finding
    // no code.
    if (result == null ||result.length == 0 || result[0] == null) {
      throw k_2.a();
    }
    return result[0];
  }


  /**
   * Nothing is kept between calls, because decoding is all static.
   */
  @Override
  public void reset() {
    // nothing needs to be reset
  }

  private static p_2[] decode(h4.c_2 image, Map<h4.e_2, ?> hints, boolean multiple)
      throws k_2, g_2, d_2 {
    List<p_2> results = new ArrayList<>();
    a5.b_2 detectionResult = a5.a_2.b(image, hints, multiple);
    for (r_2[] points : detectionResult.b()) {
      // Points 4 to 7 are passed on directly, while the width bounds are computed from all eight
      // points.
      e_2 decoderResult = j_2.i(detectionResult.a(), points[4], points[5], points[6], points[7], getMinWidth(points), getMaxWidth(points));
      p_2 result = new p_2(decoderResult.h(), decoderResult.e(), points, h4.a_2.PDF_417);

      result.h(q_2.ERROR_CORRECTION_LEVEL, decoderResult.b());
      c_2 pdf417ResultMetadata = (c_2) decoderResult.d();
      if (pdf417ResultMetadata != null) {
        result.h(q_2.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
      }
      results.add(result);
    }
    return results.toArray(new p_2[results.size()]);
  }


  private static int getMaxWidth(r_2[] p) {
    // Compares the distances p0–p4, p6–p2, p1–p5 and p7–p3. The second of each pair is scaled by
    // 17/18 in integer arithmetic, so 180 becomes 170. A missing point counts as 0.
    return Math.max(Math.max(computeDistance(p[0], p[4]), computeDistance(p[6], p[2]) * 17 / 18), Math.max(computeDistance(p[1], p[5]), computeDistance(p[7], p[3]) * 17 / 18));
  }

  private static int computeDistance(r_2 a, r_2 b) {
    return (a == null || b == null) ? 0 : (int) Math.abs(a.c() - b.c());
  }

  private static int getMinWidth(r_2[] p) {
    return Math.min(Math.min(computeDistanceOrMax(p[0], p[4]), computeDistanceOrMax(p[6], p[2]) * 17 / 18), Math.min(computeDistanceOrMax(p[1], p[5]), computeDistanceOrMax(p[7], p[3]) * 17 / 18));
  }

  private static int computeDistanceOrMax(r_2 a, r_2 b) {
    // A missing point yields Integer.MAX_VALUE instead of 0.
    return (a == null || b == null) ? Integer.MAX_VALUE : (int) Math.abs(a.c() - b.c());
  }

}
