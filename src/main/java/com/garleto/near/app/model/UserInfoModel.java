/*
 * Sends two user-profile requests directly instead of through the base model's load and cache
 * flow. getMyInfo issues a GET that UserInfoParser reads, and updateMyInfo POSTs the profile
 * fields and reads the reply as a plain string. Each builds an Entity with the model's context,
 * URL, HTTP type and parser, wraps the caller's callback in a model-less CallbackProxy and starts
 * the task at once. Because those proxies carry no model, neither reply is cached, but a status -2
 * error still shows the network toast.
 */
package com.garleto.near.app.model;

import cc.md.near.m.util.PingRequest;

import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.app.parser.StringParser;
import com.garleto.near.app.parser.UserInfoParser;
import com.garleto.near.utils.StringUtils;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITask;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.net.http.HttpFactory;
import com.mlj.framework.net.http.HttpType;
import com.mlj.framework.net.http.PostType;

import java.net.URLEncoder;
import java.util.HashMap;

public class UserInfoModel extends BaseModel<UserEntity>
{

	public UserInfoModel(ITaskContext context) {
		super(context);
	}

	@Override
	protected IParser<UserEntity> createParser() {
		return new UserInfoParser();
	}

	public void getMyInfo(Callback<UserEntity> c)
	{
		Entity<UserEntity> e = new Entity<UserEntity>();
		e.setContext(getContext());
		e.setBaseUrl(PingRequest
				.con_str("my_info3", "my_info3")
				.toString());
		e.setHttpType(HttpType.Get);
		e.setParser(getParser());
		// The one-argument constructor leaves mModel null, so onProcessData skips the cache write.
		CallbackProxy<UserEntity> proxy = new CallbackProxy<UserEntity>(c);
		ITask task = HttpFactory.get().createHttp(e, proxy);
		task.excute();
	}

	public void updateMyInfo(long id,String name, String phone, String address, String password,String xx,
			String zy, String jx,String csrq,String grqm,String qgzk,
			String xqah, String xhdy, String xhyy,String gzdd,String ccmd,String grsm,String nc,String tpmc,String xb,String xl,String abo,String xz,Callback<String> c)
	{
		// Every string argument is URL-encoded here, so a null one throws NullPointerException
		// before any request starts. The field values go both into this query string and into the
		// POST body. password and pc appear only in the body, and xz only in the query string.
		StringBuilder sb = new StringBuilder();
		sb.append("update_info3")
		  .append("&id=").append(id)
		  .append("&name=").append(URLEncoder.encode(name))
		  .append("&phone=").append(URLEncoder.encode(phone))
		  .append("&address=").append(URLEncoder.encode(address))
		  .append("&xx="+URLEncoder.encode(xx))
		  .append("&zy="+URLEncoder.encode(zy))
		  .append("&jx="+URLEncoder.encode(jx))
		  .append("&csrq="+URLEncoder.encode(csrq))
		  .append("&grqm="+URLEncoder.encode(grqm))
		  .append("&qgzk="+URLEncoder.encode(qgzk))
		  .append("&xqah="+URLEncoder.encode(xqah))
		  .append("&xhdy="+URLEncoder.encode(xhdy))
		  .append("&xhyy="+URLEncoder.encode(xhyy))
		  .append("&gzdd="+URLEncoder.encode(gzdd))
		  .append("&ccmd="+URLEncoder.encode(ccmd))
		  .append("&grsm="+URLEncoder.encode(grsm))
		  .append("&nc="+URLEncoder.encode(nc))
		  .append("&xb="+URLEncoder.encode(xb))
		  .append("&xl="+URLEncoder.encode(xl))
		  .append("&abo="+URLEncoder.encode(abo))
		  .append("&xz="+URLEncoder.encode(xz))
		  .append("&tpmc="+URLEncoder.encode(tpmc));
		// id is boxed to a Long in the map. pc comes from StringUtils.getParamPc, not from the
		// caller.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		param.put("name", name);
		param.put("pc",StringUtils.getParamPc());
		param.put("phone",phone);
		param.put("address", address);
		param.put("password", password);
		param.put("xx", xx);
		param.put("zy", zy);
		param.put("jx", jx);
		param.put("csrq", csrq);
		param.put("grqm", grqm);
		param.put("qgzk", qgzk);
		param.put("xqah", xqah);
		param.put("xhdy", xhdy);
		param.put("xhyy", xhyy);
		param.put("gzdd", gzdd);
		param.put("ccmd", ccmd);
		param.put("grsm", grsm);
		param.put("nc", nc);
		param.put("xb", xb);
		param.put("xl", xl);
		param.put("abo", abo);
		param.put("tpmc", tpmc);
		
		Entity<String> e = new Entity<String>();
		e.setContext(getContext());
		// The full query string is the first argument and the bare action name the second.
		// getMyInfo passes the same action name for both.
		e.setBaseUrl(PingRequest.con_str(sb.toString(), "update_info3")
				.toString());
		e.setHttpType(HttpType.Post);
		e.setPostData(param);
		e.setPostType(PostType.TEXT);
		// StringParser matches the Callback<String>, so c gets the reply as text rather than a
		// UserEntity.
		e.setParser(new StringParser());
		CallbackProxy<String> proxy = new CallbackProxy<String>(c);
		ITask task = HttpFactory.get().createHttp(e, proxy);
		task.excute();
	}
}
