// Stand-in for the outside app framework (not served by any registry).
package com.mlj.framework.data.model;

public enum PageType {
	FirstPage, NextPage, CachePage
}
