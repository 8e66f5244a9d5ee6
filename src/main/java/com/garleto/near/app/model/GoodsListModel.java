/*
 * Builds the request URL for a paged goods list and parses replies with GoodsListParser. setParam
 * must run before getUrl, because getUrl URL-encodes the stored goodItem, item1 and openurl.
 * goodType picks among the related-goods, history-goods and plain goods list actions.
 * getCacheFileName is not overridden, so the base class cache stays off.
 */
package com.garleto.near.app.model;

import android.text.TextUtils;

import cc.md.near.m.util.PingRequest;

import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.parser.GoodsListParser;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;

import java.net.URLEncoder;
import java.util.ArrayList;

public class GoodsListModel extends BaseListModel<GoodsEntity>
{

	private String goodItem;
	private long goodId;
	private int goodSort;
	private String goodKeyword;
	private int   goodType;
	private int type;
	public void setParam(int goodType, String goodItem, long goodId, int goodSort, String goodKeyword,String item1,String distince,int type,String openurl)
	{
		this.goodType = goodType;
		this.goodItem = goodItem;
		this.goodId = goodId;
		this.goodSort = goodSort;
		this.goodKeyword = goodKeyword;
		this.openurl=openurl;
		this.item1=item1;
		this.distince=distince;
		this.type=type;
	}
	public GoodsListModel(ITaskContext context)
	{
		super(context);
	}

	@Override
	public IParser<ArrayList<GoodsEntity>> createParser() {
		return new GoodsListParser();
	}


	private String item1;
	private String distince;
	private String openurl;

	@Override
	protected String getUrl() {
		
		StringBuilder sb = new StringBuilder();
		// goodType 1 asks for related goods and 2 for history goods, both with goodId. Any other
		// value asks for the plain list with no id.
		if(goodType==1){
			sb.append(PingRequest.con_str("relative_goods_list&id="+goodId,"relative_goods_list&id="+goodId).toString());//相关商品列表
		}else if(goodType==2){
			sb.append(PingRequest.con_str("his_goods_list&id="+goodId,"his_goods_list&id="+goodId).toString());//历史商品列表
		}else{
			sb.append(PingRequest.con_str("goods_list", "goods_list").toString());//商品列表
		}
		// URLEncoder.encode throws NullPointerException on null, so goodItem, item1 and openurl
		// must be non-null. distince is appended without encoding.
		sb.append("&item=").append(URLEncoder.encode(goodItem))
		  .append("&item1=").append(URLEncoder.encode(item1))
		  .append("&type=").append(type)
		  .append("&distance="+distince);

		// mPageIndex begins at 1 through getFirstPageIndex, and the page size is fixed at 20.
		sb.append("&pageindex=").append(mPageIndex)
		  .append("&pagecount=20");
		
		sb.append("&openurl="+URLEncoder.encode(openurl));
		
		
		// The keyword is added only when it is non-empty.
		if(!TextUtils.isEmpty(goodKeyword)){
			sb.append("&keyword=").append(URLEncoder.encode(goodKeyword));
		}
		
		return sb.toString();
	}
}
