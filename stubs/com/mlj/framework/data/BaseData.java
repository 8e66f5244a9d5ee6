// Stand-in for the outside app framework (not served by any registry).
package com.mlj.framework.data;

import java.io.Serializable;

public class BaseData implements Serializable {
	private static final long serialVersionUID = 1L;
}
