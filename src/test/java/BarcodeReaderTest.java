/*
 * Tests a command-line barcode reader by drawing barcodes with ZXing into PNG files in a temporary
 * folder, then reading them back through the reader's main method or readFromImage. Standard
 * output and error are swapped for in-memory buffers before each test and restored after it, so
 * run can return both together as "out|err".
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BarcodeReaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The original streams are kept so restore can put them back; otherwise later tests would keep
	 * writing into these buffers.
	 */
	private final PrintStream stdout = System.out, stderr = System.err;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();

	@Before
	public void capture() {
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
	}

	@After
	public void restore() {
		System.setOut(stdout);
		System.setErr(stderr);
	}

	private String image(String name, BitMatrix matrix) throws Exception {
		File file = new File(folder.getRoot(), name);
		MatrixToImageWriter.writeToPath(matrix, "png", file.toPath());
		return file.getPath();
	}

	private String image(BarcodeFormat format, String text) throws Exception {
		// The file is named after the format, for example QR_CODE.png, and the barcode is drawn at
		// 300 by 150 pixels.
		return image(format + ".png", new MultiFormatWriter().encode(text, format, 300, 150));
	}

	private String run(String... args) {
		out.reset();
		err.reset();
		BarcodeReader.main(args);
		// The separator is always present, so "hello QR|" means that text on stdout and nothing on
		// stderr.
		return out + "|" + err;
	}

	@Test
	public void commandLinePrintsTheBarcodeText() throws Exception {
		assertEquals("hello QR|", run(image(BarcodeFormat.QR_CODE, "hello QR")));
		assertEquals("CODE-128 42|", run(image(BarcodeFormat.CODE_128, "CODE-128 42")));
		assertEquals("|ERROR: no arguments", run());
	}

	@Test
	public void readFromImageReturnsTheBarcodeText() throws Exception {
		assertEquals("5901234123457", BarcodeReader.readFromImage(image(BarcodeFormat.EAN_13, "5901234123457")));
	}

	@Test
	public void failuresGiveNullAndAnError() throws Exception {
		File text = folder.newFile("text.png");
		Files.write(text.toPath(), "not an image".getBytes());
		// Three failures are tried: a blank 100 by 100 image with no barcode, a file holding plain
		// text, and a path that does not exist.
		for (String path : new String[] { image("blank.png", new BitMatrix(100)), text.getPath(), text.getParent() + "/missing.png" }) {
			// The buffer is cleared for each path so the prefix check sees only this call's error.
			err.reset();
			assertNull(path, BarcodeReader.readFromImage(path));
			assertTrue(err.toString(), err.toString().startsWith("ERROR: "));
		}
	}

}
