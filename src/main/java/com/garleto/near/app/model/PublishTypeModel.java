package com.garleto.near.app.model;

/**
 * 发布类型（类型列表由 Utils.getList 同步取得）
 */
public class PublishTypeModel
{
}
