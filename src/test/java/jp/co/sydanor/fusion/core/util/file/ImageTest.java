/*
 * Checks the Image wrapper: thumbnails that keep the aspect ratio and are never enlarged, saving
 * in the format the file extension names, colour reduction by quantize, thumbnails centred on a
 * canvas of fixed size, the reduction-rate formula, and extension checks. Each source image is
 * generated in memory and written into a temporary folder first.
 */
package jp.co.sydanor.fusion.core.util.file;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A gradient: every pixel of a row has its own colour. */
	private static BufferedImage gradient(int w, int h, int type) {
		BufferedImage img = new BufferedImage(w, h, type);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				// Red follows x and green follows y, each scaled to 0-254, and blue wraps at 256,
				// so neighbouring pixels differ in colour.
				img.setRGB(x, y, new Color(x * 255 / w, y * 255 / h, (x + y) % 256).getRGB());
			}
		}
		return img;
	}

	private String write(BufferedImage img, String name, String format) throws IOException {
		File f = new File(tmp.getRoot(), name);
		// ImageIO.write returns false when no writer handles the format, so this catches that
		// before any test reads the file.
		assertTrue(ImageIO.write(img, format, f));
		return f.getPath();
	}

	private static int colours(BufferedImage img) {
		Set<Integer> set = new HashSet<Integer>();
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				set.add(img.getRGB(x, y));
			}
		}
		return set.size();
	}

	@Test
	public void thumbnailOfAPngKeepsTheRatioAndIsSavedByExtension() throws IOException {
		Image image = new Image(write(gradient(400, 200, BufferedImage.TYPE_INT_RGB), "a.png", "png"));
		String out = new File(tmp.getRoot(), "thumb/a.jpg").getPath();
		// 400x200 fitted into a 100x100 box: the width limits it to 25%, giving 100x50.
		Image thumb = image.makeThumbnail(100, 100, out);
		assertTrue(thumb.save());
		BufferedImage read = ImageIO.read(new File(out));
		assertEquals(100, read.getWidth());
		assertEquals(50, read.getHeight());
		// The .jpg name makes save write JPEG even though the source was a PNG.
		assertEquals("JPEG", ImageIO.getImageReaders(ImageIO.createImageInputStream(new File(out))).next().getFormatName().toUpperCase());
	}

	@Test
	public void thumbnailOfAnIndexedGifIsReducedAndNotEnlarged() throws IOException {
		Image image = new Image(write(gradient(60, 40, BufferedImage.TYPE_BYTE_INDEXED), "b.gif", "gif"));
		Image thumb = image.makeThumbnail(30, 300);
		// 45x30 is 75% of 60x40, so the ratio is kept.
		assertEquals(45, thumb.getWidth());
		assertEquals(30, thumb.getHeight());
		String out = new File(tmp.getRoot(), "b-thumb.png").getPath();
		assertTrue(thumb.save(out));
		assertEquals(45, ImageIO.read(new File(out)).getWidth());
		// a small image is not enlarged
		assertEquals(60, image.makeThumbnail(400, 400).getWidth());
	}

	@Test
	public void quantizeLeavesAtMostTheAskedColours() throws Exception {
		BufferedImage src = gradient(64, 64, BufferedImage.TYPE_INT_RGB);
		// More than 1000 distinct colours in the source make a reduction to 8 meaningful.
		assertTrue(colours(src) > 1000);
		BufferedImage reduced = Image.quantize(src, 8);
		assertEquals(64, reduced.getWidth());
		int n = colours(reduced);
		// At most 8 colours remain, and more than one shows the gradient was not flattened to a
		// single colour.
		assertTrue("colours: " + n, n <= 8 && n > 1);
	}

	@Test
	public void fixRectThumbnailCentresOnACanvasOfTheAskedSize() throws IOException {
		// Solid red, so the white canvas border is easy to tell from the image.
		BufferedImage red = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = red.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 80, 40);
		Image image = new Image(write(red, "c.png", "png"));
		String out = new File(tmp.getRoot(), "c-fix.png").getPath();
		assertTrue(image.makeFixRectThumbnail(50, 50, out).save());
		BufferedImage read = ImageIO.read(new File(out));
		assertEquals(50, read.getWidth());
		assertEquals(50, read.getHeight());
		// 80x40 scaled by 62.5% is 50x25, drawn from y=12 on a white canvas
		assertEquals(Color.WHITE.getRGB(), read.getRGB(25, 5));
		assertEquals(Color.RED.getRGB(), read.getRGB(25, 25));
		assertEquals(Color.WHITE.getRGB(), read.getRGB(25, 45));
	}

	@Test
	public void reductionRateFitsBothSidesAndNeverEnlarges() {
		// The smaller ratio wins: 200/800 is 25% and 200/600 about 33%, so the rate is 25.
		assertEquals(25.0, Image.getImageReductionRate(800, 600, 200, 200), 0.001);
		// A source already inside the box stays at 100, never above.
		assertEquals(100.0, Image.getImageReductionRate(100, 50, 200, 200), 0.001);
		// A zero side gives a rate of 0.
		assertEquals(0.0, Image.getImageReductionRate(0, 50, 200, 200), 0.001);
	}

	@Test
	public void formatChecksAndExtensions() throws IOException {
		assertTrue(Image.isJpeg("a.JPG"));
		assertTrue(Image.isJpeg("a.jpeg"));
		assertTrue(Image.isGif("a.gif"));
		assertTrue(Image.isPng("a.PNG"));
		assertFalse(Image.isPng("a.png.txt"));
		// The ImageIO format name comes back in lower case, so JPG maps to jpeg.
		assertEquals("jpeg", Image.getExtention("A.JPG"));
		assertNull(Image.getExtention(null));
		try {
			// bmp is not accepted and throws IOException.
			Image.getExtention("a.bmp");
			fail();
		} catch (IOException e) {
		}
	}

	@Test(expected = IOException.class)
	public void unsupportedExtensionIsRefusedBeforeReading() throws IOException {
		// x.bmp is never created; the constructor throws IOException for it.
		new Image(new File(tmp.getRoot(), "x.bmp").getPath());
	}
}
