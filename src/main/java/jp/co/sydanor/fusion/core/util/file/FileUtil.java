/*
 * Static java.io helpers for creating parent directories, deleting files, stripping directory
 * parts from names, reading files, opening writers, and searching for a directory by name. Reading
 * flows readFile to readFileToLine to readStreamToLine, and a missing file or a read error comes
 * back as null rather than an exception. Writing flows openOrCreateFileToWrite to openFileToWrite
 * to openStreamToWrite, and the caller owns the returned PrintWriter and must close it. Directory
 * listing in searchDirectory goes through the nested filter, which skips directories named .svn.
 */
package jp.co.sydanor.fusion.core.util.file;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

import org.apache.commons.io.IOUtils;

public class FileUtil {

	/**
	 * ディレクトリを作成する. パスがディレクトリでない場合は親ディレクトリを作成する.
	 * 
	 * @param path
	 * @return
	 */
	public static boolean mkDirs(String path) {
		File tempFile = new File(path);
		File outputDirectory = null;
		// Only an existing directory is used as is; any other path, including a directory that
		// does not exist yet, is treated as a file. For example, "out/img/a.png" creates
		// "out/img", while a new "out/newdir" creates only "out".
		if (tempFile.isDirectory()) {
			outputDirectory = tempFile;
		} else {
			outputDirectory = tempFile.getParentFile();
		}
		// 親ディレクトリの指定がない場合は作成不要
		if (null == outputDirectory) {
			return true;
		}
		if (false == outputDirectory.exists()) {
			// Returns false only when mkdirs fails; an already existing directory is reported as
			// true.
			return outputDirectory.mkdirs();
		}
		return true;
	}

	/**
	 * ファイルを削除する.
	 * 
	 * @param path
	 */
	public static void deleteFile(String path) {
		File deleteFile = new File(path);
		if (true == deleteFile.exists()) {
			deleteFile.delete();
		}
	}

	/**
	 * パスからディレクトリ部分を除いたファイル名を返す
	 * 
	 * @param filePath
	 * @return
	 */
	public static String extractionFilename(String filePath) {
		// The greedy match removes everything up to the last slash or backslash, so "C:\dir\a.txt"
		// and "/dir/a.txt" both give "a.txt", and a name with no separator is returned unchanged.
		return filePath.replaceAll(".*[\\\\/]", "");
	}

	/**
	 * ファイルのフルパスを渡すと、同じディレクトリにあるファイル名が同じファイルを探索する
	 * 
	 * @param filePath
	 * @return
	 */
	public static File[] getSameNameFilesInDirectory(String filePath) {
		File file = new File(filePath);
		// The filter compares whole names exactly, so the result holds at most the entry with
		// exactly this name.
		SameFilenameFilter filter = new SameFilenameFilter(filePath);
		File directory = file.getParentFile();
		if (null != directory) {
			// listFiles returns null when the parent is not a readable directory; a path with no
			// parent gets an empty array instead.
			return directory.listFiles(filter);
		}
		return new File[0];
	}

	/**
	 * 改行を入れて、ファイルを文字列として取得
	 * 
	 * @param file
	 * @param encoding
	 * @return
	 */
	public static String readFile(File file, String encoding) {
		// ファイルが存在不可なら戻る
		if (false == file.exists()) {
			return null;
		}
		StringWriter sw = new StringWriter();
		// println ends every line, the last one included, with the platform line separator, so
		// lines "a" and "b" become "a\nb\n" on Unix.
		PrintWriter pw = new PrintWriter(sw);
		String[] array = readFileToLine(file, encoding);
		// Null here means the file vanished after the check above or could not be read.
		if (null == array) {
			return null;
		}
		for (String string : array) {
			pw.println(string);
		}

		return sw.toString();
	}

	/**
	 * 改行を入れて、ファイルを文字列として取得
	 * 
	 * @param filepath
	 * @param encoding
	 * @return
	 */
	public static String readFile(String filepath, String encoding) {
		return readFile(new File(filepath), encoding);
	}

	/**
	 * 改行を入れて、ファイルを文字列として取得(utf-8)
	 * 
	 * @param file
	 * @return
	 */
	public static String readFile(File file) {
		return readFile(file, "utf-8");
	}

	public static String[] readFileToLine(File file, String encoding) {
		// ファイルが存在不可なら戻る
		if (false == file.exists()) {
			return null;
		}
		try {
			// The file is closed after reading, whether or not the read succeeds.
			FileInputStream fis = new FileInputStream(file);
			try {
				return readStreamToLine(fis, encoding);
			} finally {
				IOUtils.closeQuietly(fis);
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * @param filePath
	 * @param encoding
	 * @return PrintWriterを返す。close()は自分でコールする事.
	 */
	public static PrintWriter openOrCreateFileToWrite(String filePath, String encoding) {
		return openOrCreateFileToWrite(new File(filePath), encoding);
	}

	/**
	 * 指定したファイルを指定したエンコードでオープンする
	 * 
	 * @param filePath
	 * @param encoding
	 * @return PrintWriterを返す。close()は自分でコールする事.
	 */
	public static PrintWriter openFileToWrite(String filePath, String encoding) {
		return openFileToWrite(new File(filePath), encoding);
	}

	/**
	 * 指定したファイルを指定したエンコードでオープンする
	 * 
	 * @param file
	 * @param encoding
	 * @return PrintWriterを返す。close()は自分でコールする事.
	 */
	public static PrintWriter openFileToWrite(File file, String encoding) {
		// ファイルが存在不可なら戻る
		if (false == file.exists()) {
			return null;
		}
		try {
			// FileOutputStream without append truncates the existing content. A missing or
			// unopenable file yields null, not an exception.
			return openStreamToWrite(new FileOutputStream(file), encoding);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * 指定したファイルがない場合は作成したあと、ファイルを指定したエンコードでオープンする
	 * 
	 * @param file
	 * @param encoding
	 * @return PrintWriterを返す。close()は自分でコールする事.
	 */
	public static PrintWriter openOrCreateFileToWrite(File file, String encoding) {
		if (false == file.exists()) {
			// createNewFile needs the parent directory to exist; otherwise its IOException is
			// rethrown unchecked.
			try {
				// ファイルがないので、作る
				file.createNewFile();
			} catch (IOException e) {
				throw new SystemRuntimeException(e);
			}
		}
		return openFileToWrite(file, encoding);
	}

	/**
	 * 指定したストリームを指定したエンコードでオープンする
	 * 
	 * @param os
	 * @param encoding
	 * @return PrintWriterを返す。close()は自分でコールする事.
	 */
	public static PrintWriter openStreamToWrite(OutputStream os, String encoding) {
		try {
			// Output is buffered, so nothing reaches the stream until the caller flushes or closes
			// the writer.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, encoding));
			return new PrintWriter(bw);
		} catch (UnsupportedEncodingException e) {
			throw new SystemRuntimeException(e);
		}
	}

	/**
	 * ストリームを1行ごとに読み込んで文字列の配列として返す
	 *
	 * @param is
	 * @param encoding
	 * @return
	 */
	public static String[] readStreamToLine(InputStream is, String encoding) {
		try {
			List<String> strList = new ArrayList<String>();
			// The reader is not closed here; the stream's owner closes it, as readFileToLine does.
			// An unknown encoding raises UnsupportedEncodingException, an IOException, so it also
			// yields null.
			BufferedReader br = new BufferedReader(new InputStreamReader(is, encoding));
			String line = null;
			// readLine strips \n, \r or \r\n terminators, so the array holds bare lines.
			while ((line = br.readLine()) != null) {
				strList.add(line);
			}
			// An empty stream gives an empty array, not null.
			return strList.toArray(new String[0]);
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * ファイルを1行ごとに読み込んで文字列の配列として返す
	 *
	 * @param filePath
	 * @param encode
	 * @return
	 */
	public static String[] readFileToLine(String filePath, String encode) {
		// A null path returns null instead of letting new File throw.
		if (null == filePath) {
			return null;
		}
		File file = new File(filePath);
		return readFileToLine(file, encode);
	}

	/**
	 * ファイルを1行ごとに読み込んで文字列の配列として返す(utf-8)
	 *
	 * @param filePath
	 * @return
	 */
	public static String[] readFileToLine(String filePath) {
		return readFileToLine(filePath, "utf-8");
	}

	/**
	 * 改行を入れて、ファイルを文字列として取得(utf-8)
	 * 
	 * @param filePath
	 * @return
	 */
	public static String readFile(String filePath) {
		if (null == filePath) {
			return null;
		}
		File file = new File(filePath);
		return readFile(file);
	}

	/**
	 * 指定したディレクトリを再帰的に検索する
	 * 
	 * @param rootpath
	 *            検索をかけるルート
	 * @param searchName
	 *            検索するディレクトリの名前
	 * @return 見つかったディレクトリ。見つからない場合はnull
	 */
	public static File searchDirectory(String rootpath, String searchName) {
		// 入力パラメータのチェック
		if (null == rootpath || null == searchName) {
			return null;
		}
		// ルートのファイルを取得する
		File root = new File(rootpath);
		// ファイルが存在しないのならnullを返す
		if (false == root.exists()) {
			return null;
		}
		// Only subdirectories of root are candidates; root itself is never matched, even if its
		// name equals searchName.
		File[] dirs = root.listFiles(new direcotoryFileFilter());
		if (null == dirs) {
			return null;
		}

		// ディレクトリの一覧保持用のリスト
		List<File> searchDirs = new ArrayList<File>();
		List<File> nextDirs = new ArrayList<File>();

		searchDirs.addAll(Arrays.asList(dirs));

		// The search goes breadth-first, one depth level per pass, so the shallowest match wins.
		// With root/x and root/a/x, root/x is returned.
		while (0 < searchDirs.size()) {
			for (File file : searchDirs) {
				if (searchName.equals(file.getName())) {
					return file;
				}
				// 発見したのが違うディレクトリであった場合、中のディレクトリも見る
				File[] files = file.listFiles(new direcotoryFileFilter());
				if (null != files) {
					nextDirs.addAll(Arrays.asList(files));
				}
			}

			// No deeper directories remain, so the whole tree has been checked without a match.
			if (0 == nextDirs.size()) {
				// 発見できなかった場合、nullを返す
				return null;
			}

			// 次の処理開始のための用意
			searchDirs.clear();
			searchDirs.addAll(nextDirs);
			nextDirs.clear();
		}

		return null;
	}

	/**
	 * Accepts only directories and skips any named .svn, so those trees are never entered.
	 */
	public static class direcotoryFileFilter implements FileFilter {
		public boolean accept(File pathname) {
			return pathname.isDirectory() && !".svn".equals(pathname.getName());
		}
	}
}
