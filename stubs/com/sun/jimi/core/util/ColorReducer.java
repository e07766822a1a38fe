/*
 * Stand-in for Jimi's com.sun.jimi.core.util.ColorReducer, which no registry serves.
 * Only what jp.co.sydanor.fusion.core.util.file.Image uses: median cut over the ARGB
 * channels into a palette of at most maxColors colours, each pixel then mapped to its
 * nearest palette colour.
 */
package com.sun.jimi.core.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.jimi.core.JimiException;

public class ColorReducer {

	private int maxColors;

	public ColorReducer(int maxColors) {
		this.maxColors = maxColors;
	}

	public java.awt.Image getColorReducedImage(java.awt.Image image) throws JimiException {
		if (maxColors < 1) {
			throw new JimiException("maxColors must be 1 or more: " + maxColors);
		}
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		if (w <= 0 || h <= 0) {
			throw new JimiException("the image has no size");
		}
		BufferedImage src = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = src.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		int[] pixels = src.getRGB(0, 0, w, h, null, 0, w);

		int[] palette = medianCut(pixels.clone());
		Map<Integer, Integer> nearest = new HashMap<Integer, Integer>();
		for (int i = 0; i < pixels.length; i++) {
			Integer mapped = nearest.get(pixels[i]);
			if (null == mapped) {
				mapped = nearestColor(palette, pixels[i]);
				nearest.put(pixels[i], mapped);
			}
			pixels[i] = mapped;
		}
		BufferedImage reduced = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		reduced.setRGB(0, 0, w, h, pixels, 0, w);
		return reduced;
	}

	/** Splits the pixels into at most maxColors boxes, each giving its mean colour. */
	private int[] medianCut(int[] pixels) {
		List<int[]> boxes = new ArrayList<int[]>();
		boxes.add(pixels);
		while (boxes.size() < maxColors) {
			int widest = -1;
			int widestChannel = 0;
			int widestRange = 0;
			for (int b = 0; b < boxes.size(); b++) {
				for (int shift = 0; shift < 32; shift += 8) {
					int range = range(boxes.get(b), shift);
					if (range > widestRange) {
						widest = b;
						widestChannel = shift;
						widestRange = range;
					}
				}
			}
			if (widest < 0) {
				break; // every box holds one colour
			}
			int[] box = sortByChannel(boxes.remove(widest), widestChannel);
			int half = box.length / 2;
			boxes.add(Arrays.copyOfRange(box, 0, half));
			boxes.add(Arrays.copyOfRange(box, half, box.length));
		}
		int[] palette = new int[boxes.size()];
		for (int b = 0; b < palette.length; b++) {
			palette[b] = mean(boxes.get(b));
		}
		return palette;
	}

	private static int channel(int argb, int shift) {
		return (argb >>> shift) & 0xff;
	}

	private static int range(int[] box, int shift) {
		int min = 255;
		int max = 0;
		for (int p : box) {
			min = Math.min(min, channel(p, shift));
			max = Math.max(max, channel(p, shift));
		}
		return max - min;
	}

	private static int[] sortByChannel(int[] box, int shift) {
		long[] keyed = new long[box.length];
		for (int i = 0; i < box.length; i++) {
			keyed[i] = ((long) channel(box[i], shift) << 32) | (box[i] & 0xffffffffL);
		}
		Arrays.sort(keyed);
		for (int i = 0; i < box.length; i++) {
			box[i] = (int) keyed[i];
		}
		return box;
	}

	private static int mean(int[] box) {
		int argb = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			long sum = 0;
			for (int p : box) {
				sum += channel(p, shift);
			}
			argb |= (int) ((sum + box.length / 2) / box.length) << shift;
		}
		return argb;
	}

	private static int nearestColor(int[] palette, int argb) {
		int best = palette[0];
		long bestDistance = Long.MAX_VALUE;
		for (int color : palette) {
			long distance = 0;
			for (int shift = 0; shift < 32; shift += 8) {
				long d = channel(color, shift) - channel(argb, shift);
				distance += d * d;
			}
			if (distance < bestDistance) {
				best = color;
				bestDistance = distance;
			}
		}
		return best;
	}
}
