// Stand-in for the outside app framework (not served by any registry).
package com.mlj.framework.net.http;

public enum PostType {
	TEXT, FILE
}
