/*
 * Orders map keys for the signing code in KWKeyUtils using plain String.compareTo, which compares
 * UTF-16 code units in sequence. The constructor's Boolean.FALSE guards never fire, so
 * constructing it only creates the object.
 */
package com.quarinex.ss.util.encryption;

import cn.jiajixin.nuwa.Hack;

import java.util.Comparator;

public class KeyComparator implements Comparator {

	public KeyComparator() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
    public int compare(Object a, Object b)
    {
        // Casts both arguments to String, so any other type raises ClassCastException.
        return compareKeys((String)a, (String)b);
    }

	/**
	 * Compares lexicographically by char value, so uppercase sorts before lowercase ("Z" before
	 * "a") and a prefix comes first ("sign" before "signtimestamp"). A null first argument throws
	 * NullPointerException.
	 */
	public int compareKeys(String a, String b) {
		return a.compareTo(b);
	}

}
