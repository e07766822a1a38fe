/*
 * FilenameFilter that accepts an entry only when its bare name, after FileUtil.extractionFilename
 * strips any directory part, exactly equals the stored name, case included.
 */
package jp.co.sydanor.fusion.core.util.file;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 同じファイル名はtrueを返すFilter
 *
 */
public class SameFilenameFilter implements FilenameFilter {
	
	String fileName;
	public SameFilenameFilter(File file) {
		fileName = FileUtil.extractionFilename(file.getName());
	}

	public SameFilenameFilter(String fileName) {
		this.fileName = FileUtil.extractionFilename(fileName);
	}

	public boolean accept(File dir, String name) {
		String target = FileUtil.extractionFilename(name);
		return fileName.equals(target);
	}

}
