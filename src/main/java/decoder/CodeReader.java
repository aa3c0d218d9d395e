package decoder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

import java.util.Map;

/**
 * Reads a QR code or barcode from a binarized image with ZXing. Without a POSSIBLE_FORMATS hint
 * every format ZXing knows is tried.
 */
public class CodeReader {

    private final MultiFormatReader reader = new MultiFormatReader();

    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {
        return reader.decode(image, hints);
    }

    public void reset() {
        reader.reset();
    }
}
