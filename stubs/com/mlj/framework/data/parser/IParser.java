// Stand-in for the outside app framework (not served by any registry).
package com.mlj.framework.data.parser;

public interface IParser<T> {
	T parseData(String data);

	boolean getIsOk();

	String getNextCuror();
}
