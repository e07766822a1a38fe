/*
 * Checks FileUtil's text reading and writing in a given encoding, directory creation and search,
 * and the lookup of files with the same name, plus SameFilenameFilter, all inside a temporary
 * folder that JUnit deletes after each test.
 */
package jp.co.sydanor.fusion.core.util.file;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** FileUtil and SameFilenameFilter. */
public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesAndReadsTextInAnEncoding() {
		String path = new File(tmp.getRoot(), "out/deep/a.txt").getPath();
		// mkDirs takes a file path and creates only its parent directories, not the file itself.
		assertTrue(FileUtil.mkDirs(path));
		assertTrue(new File(tmp.getRoot(), "out/deep").isDirectory());
		assertFalse(new File(path).exists());
		PrintWriter pw = FileUtil.openOrCreateFileToWrite(path, "Shift_JIS");
		pw.print("日本語\r\nline2");
		pw.close();
		String sep = System.lineSeparator();
		// readFile ends every line, the last included, with the platform separator, so the written
		// "\r\n" comes back in that form.
		assertEquals("日本語" + sep + "line2" + sep, FileUtil.readFile(path, "Shift_JIS"));
		assertArrayEquals(new String[] { "日本語", "line2" }, FileUtil.readFileToLine(path, "Shift_JIS"));
		// Reading a missing file gives null, and openFileToWrite, unlike openOrCreateFileToWrite,
		// gives null for a file that does not exist.
		assertNull(FileUtil.readFileToLine(new File(tmp.getRoot(), "none.txt").getPath()));
		assertNull(FileUtil.openFileToWrite(new File(tmp.getRoot(), "none.txt").getPath(), "utf-8"));
		// each read closes its file
		int open = new File("/proc/self/fd").list().length;
		// A hundred unclosed reads would add a hundred descriptors; the margin of 50 allows for
		// unrelated ones, and /proc/self/fd ties this check to Linux.
		for (int i = 0; i < 100; i++) {
			FileUtil.readFile(path, "Shift_JIS");
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 50);
		FileUtil.deleteFile(path);
		assertFalse(new File(path).exists());
	}

	@Test
	public void searchDirectoryIsBreadthFirstAndSkipsSvn() {
		File root = tmp.getRoot();
		new File(root, "a/b/target").mkdirs();
		new File(root, "c/target").mkdirs();
		new File(root, ".svn/hidden").mkdirs();
		// Breadth-first search reaches c/target at depth 2 before a/b/target at depth 3.
		assertEquals(new File(root, "c/target"), FileUtil.searchDirectory(root.getPath(), "target"));
		// Directories named .svn are not entered, so hidden is never found.
		assertNull(FileUtil.searchDirectory(root.getPath(), "hidden"));
		assertNull(FileUtil.searchDirectory(root.getPath(), "none"));
		// A missing start directory gives null, not an exception.
		assertNull(FileUtil.searchDirectory(new File(root, "missing").getPath(), "target"));
	}

	@Test
	public void sameNameFiles() throws Exception {
		File a = tmp.newFile("a.txt");
		tmp.newFile("b.txt");
		// Searches a.txt's own directory for the exact name, so b.txt is left out.
		assertArrayEquals(new File[] { a }, FileUtil.getSameNameFilesInDirectory(a.getPath()));
		// Both slash and backslash count as path separators.
		assertEquals("c.txt", FileUtil.extractionFilename("x/y\\c.txt"));
		SameFilenameFilter filter = new SameFilenameFilter("dir/a.txt");
		assertTrue(filter.accept(tmp.getRoot(), "a.txt"));
		// Only the final name of the path given is compared, and the match is case-sensitive.
		assertFalse(filter.accept(tmp.getRoot(), "A.txt"));
	}
}
