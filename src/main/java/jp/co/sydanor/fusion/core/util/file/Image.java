/*
 * Holds one BufferedImage with a save path and an ImageIO format name, and produces scaled copies
 * of it. getExtention derives the format from the path's extension and accepts only jpeg, jpg, gif
 * and png, throwing IOException for anything else. setSaveFilePath and save(String) recompute the
 * format from the path. makeThumbnail shrinks the image to fit a maximum box while keeping the
 * aspect ratio, reducing colors for indexed and binary sources; makeFixRectThumbnail draws it
 * centred on a canvas of exactly the requested size. Both return a new Image carrying the
 * thumbnail's path and format, and nothing is written until save is called.
 */
package jp.co.sydanor.fusion.core.util.file;

import com.sun.jimi.core.JimiException;
import com.sun.jimi.core.util.ColorReducer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

/**
 * 画像を1つ保持する
 *
 */
public class Image {

	/**
	 * These patterns are anchored at the end of the path and ignore case, so "a.JPG" matches but
	 * "a.jpg.bak" does not.
	 */
	private final static java.util.regex.Pattern jpegPattern = java.util.regex.Pattern
			.compile("\\.jpeg$", java.util.regex.Pattern.CASE_INSENSITIVE);
	private final static java.util.regex.Pattern jpgPattern = java.util.regex.Pattern
			.compile("\\.jpg$", java.util.regex.Pattern.CASE_INSENSITIVE);
	private final static java.util.regex.Pattern gifPattern = java.util.regex.Pattern
			.compile("\\.gif$", java.util.regex.Pattern.CASE_INSENSITIVE);
	private final static java.util.regex.Pattern pngPattern = java.util.regex.Pattern
			.compile("\\.png$", java.util.regex.Pattern.CASE_INSENSITIVE);

	/**
	 * This is null when ImageIO finds no reader for the input, because ImageIO.read then returns
	 * null rather than throwing.
	 */
	BufferedImage readImage = null;

	// 保存するファイルのパス
	String saveFilePath;

	// 保存するフォーマット(「/home/hoge.jpeg」などから取得する
	String formatName;

	public Image(String filepath) throws IOException {
		saveFilePath = filepath;
		// The format is checked before reading, so an unsupported extension throws IOException and
		// the file is never opened.
		formatName = getExtention(filepath);

		File file = new File(filepath);

		try {
			readImage = ImageIO.read(file);
		} catch (IOException e) {
			throw new SystemRuntimeException(e);
		}
	}

	/**
	 * saveFilePath and formatName stay null, so save(String) or setSaveFilePath must supply a path
	 * before the image can be saved under a format.
	 */
	public Image(InputStream input){
		try {
			readImage = ImageIO.read(input);
		} catch (IOException e) {
			throw new SystemRuntimeException(e);
		}
	}

	/**
	 * サムネイル用
	 * @param image
	 */
	protected Image(BufferedImage image){
		readImage = image;
	}
	public static String getExtention(String filepath) throws IOException {
		if(null == filepath){
			return null;
		}
		// The ".jpeg" and ".jpg" extensions both map to ImageIO's "jpeg" writer name, and a null
		// path returns null without throwing.
		String checkPath = filepath.toLowerCase();
		if (jpegPattern.matcher(checkPath).find()) {
			return "jpeg";
		} else if (jpgPattern.matcher(checkPath).find()) {
			return "jpeg";
		} else if (gifPattern.matcher(checkPath).find()) {
			return "gif";
		} else if (pngPattern.matcher(checkPath).find()) {
			return "png";
		}
		throw new IOException("書き込みできないフォーマットです[" + filepath + "]");
	}

	/**
	 * 保存したファイルを削除する.
	 *
	 * @return
	 */
	public boolean delete() {
		// Deletes whatever file is at saveFilePath, whether or not this object wrote it.
		File file = new File(saveFilePath);
		return file.delete();
	}

	/**
	 * 保持しているイメージを保存する.
	 * 
	 * @throws IOException
	 */
	public boolean save() throws IOException {
		return save(saveFilePath);
	}

	/**
	 * 保持しているイメージを保存する.
	 * 
	 * @throws IOException
	 */
	public boolean save(String saveFilePath) throws IOException {
		// The parameter shadows the field, so this saves to the given path without changing
		// saveFilePath. formatName is still updated from that path.
		if (false == FileUtil.mkDirs(saveFilePath)) {
			throw new SystemRuntimeException("ディレクトリが作成できません:" + saveFilePath);
		}
		formatName = getExtention(saveFilePath);
		try {
			// ImageIO.write returns false when no writer exists for the format.
			return ImageIO.write(readImage, formatName, new File(saveFilePath));
		} catch (IOException e) {
			throw new SystemRuntimeException(e);
		}catch(ArrayIndexOutOfBoundsException e){
			throw new IOException("ファイルの書き込みに失敗しました。");
		}
	}

	/**
	 * 画像の色数をmaxColors色に減らす
	 * @param image
	 * @param maxColors
	 * @return
	 * @throws JimiException
	 */
	public static BufferedImage quantize(BufferedImage image, int maxColors) throws JimiException {
			ColorReducer reducer = new ColorReducer(maxColors);
			java.awt.Image reduced = reducer.getColorReducedImage(image);
			// The color-reduced java.awt.Image is redrawn onto a new ARGB BufferedImage so that
			// callers get a BufferedImage back.
			BufferedImage newImage = new BufferedImage(reduced.getWidth(null),reduced.getHeight(null),BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = newImage.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
			g.drawImage(reduced, 0, 0, null);
			return newImage;
	}

	/**
	 * 任意のサイズに変換
	 * @param thumbHeight 高さ
	 * @param thumbWidth 幅
	 * @param ThumbSavepath 保存先
	 * @return
	 * @throws IOException
	 */
	public Image makeFixRectThumbnail(int thumbHeight, int thumbWidth, String ThumbSavepath) throws IOException {
		return makeFixRectThumbnail(thumbHeight, thumbWidth, ThumbSavepath,getExtention(ThumbSavepath));
	}

	/**
	 * 任意のサイズに変換
	 * @param thumbHeight 高さ
	 * @param thumbWidth 幅
	 * @return
	 * @throws IOException
	 */
	public Image makeFixRectThumbnail(int thumbHeight, int thumbWidth) throws IOException {
		return makeFixRectThumbnail(thumbHeight, thumbWidth, null,getFormatName());
	}

	/**
	 * サムネイルを作成する.
	 *
	 * @param thumbHeight
	 *            高さ
	 * @param thumbWidth
	 *            幅
	 * @param ThumbSavepath
	 *            保存先
	 * @param formatName
	 *            画像のフォーマット
	 * @return サムネイルがセットされたイメージのクラス
	 * @throws IOException
	 */
	public Image makeFixRectThumbnail(int thumbHeight, int thumbWidth, String ThumbSavepath, String formatName) throws IOException {
		// This also changes the source image's own formatName, not only the thumbnail's.
		this.formatName = formatName;
		int width = readImage.getWidth();
		int height = readImage.getHeight();

		BufferedImage shrinkImage;
		// TYPE_CUSTOM cannot be passed to the BufferedImage constructor, and indexed or binary
		// types would get a default palette, so these sources are drawn onto an ARGB canvas; every
		// other type keeps the source type.
		if (readImage.getType() == BufferedImage.TYPE_CUSTOM) {
			shrinkImage = new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_ARGB);
		} else if (readImage.getType() == BufferedImage.TYPE_BYTE_INDEXED) {
			shrinkImage = new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_ARGB);
		} else if (readImage.getType() == BufferedImage.TYPE_BYTE_BINARY) {
			shrinkImage = new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_ARGB);
		} else {
			shrinkImage = new BufferedImage(thumbWidth, thumbHeight, readImage.getType());
		}
		// 背景を白にする
		Graphics2D g2d = shrinkImage.createGraphics();
		g2d.fillRect(0, 0, thumbWidth, thumbHeight);
		g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);

		// The rate is a percentage. For an 800x600 image in a 200x200 box, rateX is 25 and rateY
		// is 33.3, so 25 gives 200x150 drawn at (0,25). An image that already fits is drawn at its
		// own size, centred.
		double rate = getImageReductionRate(width, height, thumbWidth, thumbHeight);
		int x = (int) (width * rate /100);
		int y = (int) (height * rate /100);

		g2d.drawImage(readImage, (thumbWidth - x) /2, (thumbHeight - y) / 2,x,y, null);

		Image retImage = new Image(shrinkImage);
		retImage.setSaveFilePath(ThumbSavepath);
		retImage.setFormatName(formatName);
		return retImage;
	}

	/**
	 * 縮小率を計算する.
	 * 幅に合わせているかた拡張されたらまずい.
	 * @param x 現在の幅
	 * @param y 現在の高さ
	 * @param maxX 変換したい幅
	 * @param maxY 変換したい高さ
	 * @return 縮小率（0 <= rate <= 100)
	 */
	public static double getImageReductionRate(int x,int y ,int maxX, int maxY){
		// A zero dimension yields rate 0, so the caller draws a 0x0 image and leaves only the
		// background.
		if(0 == x || 0 == y){
			return 0;
		}
		// An image that fits in both directions is kept at 100, so it is never enlarged.
		if( x <= maxX && y <= maxY){
			return 100;
		}

		double rateX = (maxX * 100.0) / x;
		double rateY = (maxY * 100.0) / y;
		// The smaller of the two rates is taken so that both width and height fit inside the box.
		if(rateX >= rateY){
			return rateY;
		}
		return rateX;
	}

	/**
	 * サムネイルを作成する.
	 *
	 * @param maxThumbHeight
	 *            最大の高さ
	 * @param maxThumbWidth
	 *            最大の幅
	 * @param ThumbSavepath
	 *            保存先
	 * @param formatName
	 *            画像のフォーマット
	 * @return サムネイルがセットされたイメージのクラス
	 * @throws IOException
	 */
	public Image makeThumbnail(int maxThumbHeight, int maxThumbWidth, String ThumbSavepath, String formatName) throws IOException {
		this.formatName = formatName;
		int width = readImage.getWidth();
		int height = readImage.getHeight();

		// For a 1000x500 image with a 200x200 maximum, widthRate is 0.2 and heightRate is 0.4. The
		// smaller, 0.2, gives a 200x100 result.
		double widthRate = (double) maxThumbWidth / width;
		double heightRate = (double) maxThumbHeight / height;
		double rate = 1;
		if (widthRate > heightRate) {
			// heightが超えてる
			rate = heightRate;
		} else {
			rate = widthRate;
		}

		// 拡大はしない
		if (1 < rate) {
			rate = 1;
		}

		BufferedImage shrinkImage;
		if (readImage.getType() == BufferedImage.TYPE_CUSTOM) {
			// Sizes are truncated to int, so 333 times 0.5 gives 166. A product below 1 gives
			// zero, which the BufferedImage constructor rejects.
			shrinkImage = new BufferedImage((int) (readImage.getWidth() * rate), (int) (readImage.getHeight() * rate), BufferedImage.TYPE_INT_ARGB);
		} else if (readImage.getType() == BufferedImage.TYPE_BYTE_INDEXED) {
			shrinkImage = new BufferedImage((int) (readImage.getWidth() * rate), (int) (readImage.getHeight() * rate), BufferedImage.TYPE_INT_ARGB);
		} else if (readImage.getType() == BufferedImage.TYPE_BYTE_BINARY) {
			shrinkImage = new BufferedImage((int) (readImage.getWidth() * rate), (int) (readImage.getHeight() * rate), BufferedImage.TYPE_INT_ARGB);
		} else {
			shrinkImage = new BufferedImage((int) (readImage.getWidth() * rate), (int) (readImage.getHeight() * rate), readImage.getType());
		}
		// With null hints AffineTransformOp uses nearest-neighbour interpolation.
		AffineTransformOp atOp = new AffineTransformOp(AffineTransform.getScaleInstance(rate, rate), null);
		// Indexed and binary sources are scaled into ARGB and then reduced back to at most 256
		// colors. A JimiException from the reduction is rethrown unchecked.
		if (readImage.getType() == BufferedImage.TYPE_BYTE_INDEXED || readImage.getType() == BufferedImage.TYPE_BYTE_BINARY) {
			// 色が少ない場合は少なくする
			atOp.filter(readImage, shrinkImage);
			try {
				shrinkImage = quantize(shrinkImage, 256);
			} catch (JimiException e) {
				throw new SystemRuntimeException(e);
			}
		} else {
			atOp.filter(readImage, shrinkImage);
		}
		Image retImage = new Image(shrinkImage);
		// setSaveFilePath overwrites formatName from the path, giving null for a null path, so
		// setFormatName must run after it to keep the requested format.
		retImage.setSaveFilePath(ThumbSavepath);
		retImage.setFormatName(formatName);
		return retImage;
	}

	public Image makeThumbnail(int maxThumbHeight, int maxThumbWidth, String ThumbSavepath) throws IOException {
		// The format comes from the save path's extension, so an unsupported extension throws
		// before any scaling happens.
		return makeThumbnail(maxThumbHeight, maxThumbWidth, ThumbSavepath,getExtention(ThumbSavepath));
	}

	public Image makeThumbnail(int maxThumbHeight, int maxThumbWidth) throws IOException {
		// There is no save path here, so the thumbnail keeps this image's current format.
		return makeThumbnail(maxThumbHeight, maxThumbWidth, null,getFormatName());
	}

	public String getSaveFilePath() {
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath) throws IOException {
		// The extension is checked first, so on an IOException both saveFilePath and formatName
		// keep their old values.
		formatName = getExtention(saveFilePath);
		this.saveFilePath = saveFilePath;
	}

	public String getFormatName() {
		return formatName;
	}

	public void setFormatName(String formatName) {
		this.formatName = formatName;
	}

	/**
	 * @return
	 * @see java.awt.image.BufferedImage#getWidth()
	 */
	public int getWidth() {
		return this.readImage.getWidth();
	}

	/**
	 * @return
	 * @see java.awt.image.BufferedImage#getHeight()
	 */
	public int getHeight() {
		return this.readImage.getHeight();
	}

	/**
	 * JPEGファイルかどうか
	 * @param filepath
	 * @return
	 */
	public static boolean isJpeg(String filepath){
		// The patterns ignore case, so "A.JPG" returns true without lowercasing; a null path
		// throws.
		if (jpegPattern.matcher(filepath).find()) {
			return true;
		} else if (jpgPattern.matcher(filepath).find()) {
			return true;
		}
		return false;
	}

	/**
	 * GIFファイルかどうか
	 * @param filepath
	 * @return
	 */
	public static boolean isGif(String filepath){
		if (gifPattern.matcher(filepath).find()) {
			return true;
		}
		return false;
	}

	/**
	 * PNGファイルかどうか
	 * @param filepath
	 * @return
	 */
	public static boolean isPng(String filepath){
		if (pngPattern.matcher(filepath).find()) {
			return true;
		}
		return false;
	}
}
