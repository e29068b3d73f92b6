/*
 * Reads a barcode from an image file named on the command line and prints its decoded text, using
 * ZXing. main passes the path to readFromImage, which builds hints asking for extra effort and
 * every barcode format. decode then loads the image, binarizes its luminance and runs a
 * multi-format reader. Any failure is printed to standard error and becomes null, which main
 * reports as a read failure.
 */
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import javax.imageio.ImageIO;

public class BarcodeReader {

	public static void main(String[] args) {
		if (args.length == 0 || args[0] == null) {
			System.err.printf("ERROR: no arguments");
			return;
		}
		String imagePath = args[0];
		String result = readFromImage(imagePath);
		// An empty decoded text is treated the same as a failed read.
		if (result == null || result.isEmpty()) {
			System.err.printf("ERROR: failed to read the scale info");
			return;
		}
		System.out.printf("%s", result);
	}

	public static String readFromImage(String imagePath) {
		try {
			Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));

			File imgFile = new File(imagePath);

			return decode(imgFile, hints);
		} catch (Exception exception) {
			System.err.printf("%s", "ERROR: " + exception.getMessage());
			// Returning null instead of rethrowing lets main handle every failure through one
			// check.
			return null;
		}
	}

	private static String decode(final File targetImageFile, final Map<DecodeHintType, Object> hints) throws Exception {
		// A name made only of spaces is rejected before any read is attempted.
		if (targetImageFile == null || targetImageFile.getName().trim().isEmpty())
			throw new IllegalArgumentException("File not found, or invalid file name.");
		BufferedImage bufferImage;
		try {
			bufferImage = ImageIO.read(targetImageFile);
		} catch (IOException exception) {
			throw new Exception(exception.getMessage());
		}
		// ImageIO.read returns null when no installed reader recognizes the image format.
		if (bufferImage == null) {
			throw new IllegalArgumentException("Could not decode image.");
		}
		LuminanceSource luminanceSource = new BufferedImageLuminanceSource(bufferImage);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(luminanceSource));
		MultiFormatReader barcodeReader = new MultiFormatReader();

		try {

			Result result;

			// Null or empty hints fall back to the reader's default formats and effort.
			if (hints != null && !hints.isEmpty()) {
				result = barcodeReader.decode(bitmap, hints);
			} else {
				result = barcodeReader.decode(bitmap);
			}
			return String.valueOf(result.getText());
		} catch (Exception exception) {
			// Rethrown as a plain Exception whose text starts with the original exception's class
			// name.
			throw new Exception(exception.toString() + " - " + exception.getMessage());
		}
	}

}
