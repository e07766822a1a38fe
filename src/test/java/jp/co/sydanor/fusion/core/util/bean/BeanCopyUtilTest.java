/*
 * Exercises BeanCopyUtil.copyProperties with three beans whose properties share names but differ
 * in type: Form holds text, Entity holds wrappers and a Date with non-null starting values, and
 * Primitive holds int and long. Those starting values let each assertion tell a property the copy
 * wrote from one it left alone. The cases cover text turned into numbers and dates, skipping of
 * null and empty source values, numbers turned into text, wrappers copied into primitives, failure
 * on non-numeric text, copying a list into new instances of a class, and cloning.
 */
package jp.co.sydanor.fusion.core.util.bean;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import jp.co.sydanor.fusion.core.exception.SystemRuntimeException;

import org.junit.Test;

public class BeanCopyUtilTest {

	/**
	 * All-text bean except rank, which is Integer on both sides, so copying an Entity into it
	 * shows a same-typed value passing through unchanged.
	 */
	public static class Form {
		private String name;
		private String age;
		private String birth;
		private Integer rank;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getAge() { return age; }
		public void setAge(String age) { this.age = age; }
		public String getBirth() { return birth; }
		public void setBirth(String birth) { this.birth = birth; }
		public Integer getRank() { return rank; }
		public void setRank(Integer rank) { this.rank = rank; }
	}

	/**
	 * age 99, rank 5 and extra "kept" are set up front, so an assertion that still sees them
	 * proves the copy did not write that property.
	 */
	public static class Entity {
		private String name;
		private Integer age = 99;
		private Date birth;
		private Integer rank = 5;
		private String extra = "kept";
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getAge() { return age; }
		public void setAge(Integer age) { this.age = age; }
		public Date getBirth() { return birth; }
		public void setBirth(Date birth) { this.birth = birth; }
		public Integer getRank() { return rank; }
		public void setRank(Integer rank) { this.rank = rank; }
		public String getExtra() { return extra; }
		public void setExtra(String extra) { this.extra = extra; }
	}

	/**
	 * Primitive targets: rank receives an Integer as int, and age receives an Integer widened to
	 * long.
	 */
	public static class Primitive {
		private int rank;
		private long age;
		public int getRank() { return rank; }
		public void setRank(int rank) { this.rank = rank; }
		public long getAge() { return age; }
		public void setAge(long age) { this.age = age; }
	}

	private static Form form(String name, String age, String birth) {
		Form f = new Form();
		f.setName(name);
		f.setAge(age);
		f.setBirth(birth);
		return f;
	}

	@Test
	public void copiesAndConvertsStringsToNumbersAndDates() {
		Entity e = new Entity();
		// The source's rank is null, so the target's preset rank must survive; extra exists only
		// on the target.
		BeanCopyUtil.copyProperties(e, form("taro", "42", "2010/5/15"));
		assertEquals("taro", e.getName());
		assertEquals(Integer.valueOf(42), e.getAge());
		// Calendar months count from 0, so month 4 here is May, matching the text "2010/5/15" read
		// as year/month/day.
		assertEquals(new GregorianCalendar(2010, 4, 15).getTime(), e.getBirth());
		// a null source value is skipped, a property only the target has is untouched
		assertEquals(Integer.valueOf(5), e.getRank());
		assertEquals("kept", e.getExtra());
	}

	@Test
	public void emptyStringLeavesANumberAndOtherTypesBecomeText() {
		Entity e = new Entity();
		// An empty age string is skipped like a null, so the preset 99 remains rather than a parse
		// error being raised.
		BeanCopyUtil.copyProperties(e, form("a", "", null));
		assertEquals(Integer.valueOf(99), e.getAge());
		Form f = new Form();
		Entity src = new Entity();
		src.setBirth(null);
		// Copying the other way turns Integer 99 into the text "99", while rank, Integer on both
		// sides, arrives as 5.
		BeanCopyUtil.copyProperties(f, src);
		assertEquals("99", f.getAge());
		assertEquals(Integer.valueOf(5), f.getRank());
		// A null target must not throw; the test passes simply by returning from this call.
		BeanCopyUtil.copyProperties(null, src);
	}

	@Test
	public void wrappersGoToPrimitivesAndWiderNumbers() {
		Primitive p = new Primitive();
		BeanCopyUtil.copyProperties(p, new Entity());
		assertEquals(5, p.getRank());
		assertEquals(99L, p.getAge());
	}

	@Test(expected = SystemRuntimeException.class)
	public void nonNumericTextFails() {
		// "x" cannot become the Integer age, and the failure surfaces as SystemRuntimeException
		// rather than a parsing exception.
		BeanCopyUtil.copyProperties(new Entity(), form("a", "x", null));
	}

	@Test
	public void copiesAListIntoANewClassAndClones() {
		// The class form builds one new Entity per source bean and keeps the source order, so
		// index 1 holds the copy of "b".
		List<?> list = BeanCopyUtil.copyProperties(Entity.class, Arrays.asList(form("a", "1", null), form("b", "2", null)));
		assertEquals(2, list.size());
		assertEquals("b", ((Entity) list.get(1)).getName());
		assertEquals(Integer.valueOf(2), ((Entity) list.get(1)).getAge());

		Form orig = form("c", "3", null);
		// getCclone returns a different object that carries the same property values as the
		// original.
		Form clone = (Form) BeanCopyUtil.getCclone(orig);
		assertNotSame(orig, clone);
		assertEquals("c", clone.getName());
		assertEquals("3", clone.getAge());
	}
}
