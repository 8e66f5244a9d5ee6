/*
 * A publish type with public id and name fields added to BaseData.
 */
package com.garleto.near.app.entity;

import com.mlj.framework.data.BaseData;

/**
 * 发布类型
 */
public class PublishTypeEntity extends BaseData {

	private static final long serialVersionUID = -3385011738196640937L;

	public long id;
	public String name;
}
