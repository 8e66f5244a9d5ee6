/*
 * Loads the signed-in user's profile, shows it in an edit form and posts the edited values back to
 * the server. onFindView binds the views and sets up four spinners whose listeners write the
 * chosen text into the fields xb, xl, abo and xz. onActivityCreated starts getMyInfo, which copies
 * the server reply into the UserEntity.get() singleton before setUserInfo reads that singleton
 * into the views. onBindListener wires the back icon, the save button and the photo pickers. On
 * save, postUpdateInfo checks the form, collects the text fields and photo slots, and sends them
 * along with the spinner fields.
 */
package com.garleto.near.app.fragment.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import cc.md.near.m.bean.TypeBean;

import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.app.model.PublishModel;
import com.garleto.near.app.model.UserInfoModel;
import com.garleto.near.app.view.DatePickText;
import com.garleto.near.app.view.PhotoChooser;
import com.garleto.near.app.view.UploadIcon;
import com.garleto.near.fragment.PhotoChooserFragment;
import com.garleto.near.utils.StringUtils;
import com.garleto.near.utils.Utils;
import com.garleto.near.widget.TitleBar;
import com.jy.v12259.R;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.utils.OSUtils;
import com.mlj.framework.widget.base.MButton;
import com.mlj.framework.widget.base.MEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 修改个人信息
 *
 */
public class UpdateInfoFragment extends PhotoChooserFragment {
	private TitleBar    titleBar;
	private MEditText   tvName;
	private MEditText   tvPhone;
	private MEditText   tvAddress;
	private MButton     btnSave;
	private DatePickText tvbirthday;
	private UploadIcon imgpic0;
	/**
	 * Four photo slots, filled in onFindView from imgpic1 to imgpic4; slot i uses pick index i,
	 * while the avatar uses 6.
	 */
	private PhotoChooser[] uvPhoto;
	private MEditText tvschool,tvjob,tvhometown,tvsign,tvemotion,tvhobby,tvmoive,
	tvmusic,tvworkplace,tvusualplace,tvnote,tvnc;
	private List<String> sexlist=new ArrayList<String>();
	private ArrayAdapter<String> sexAdapter;
	private Spinner  spsex,spedu,spblood,spstar;
	private List<String> edulist=new ArrayList<String>();
	private List<String> bloodlist=new ArrayList<String>();
	private ArrayAdapter<String> eduAdapter,bloodAdapter;
	private List<String> starlist=new ArrayList<String>();
	private ArrayAdapter<String> starAdapter;
	
	/**
	 * xb, xl, abo and xz hold whatever text the spinner listeners last selected; the rest are read
	 * from the edit fields in postUpdateInfo just before sending.
	 */
	String xb,xl,abo,xz,csrq,jx,grqm,qgzk,xqah,xhdy,xhyy,gzdd,ccmd,grsm,xx,zy;
	
	/** 选择图片地址 */
	List<TypeBean> typeBeans=new ArrayList<TypeBean>();
	private UserInfoModel mModel;
	/**
	 * Set by onActivityResult for request code 1 to the file path resolved from the returned Uri.
	 */
	private String url = ""; // 图片地址
	/**
	 * Rebuilt by setUserInfo from the stored tpmc and again by postUpdateInfo from the photo
	 * slots.
	 */
	StringBuilder sbpic = new StringBuilder();
	
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_updateinfo, container, false);
	}
	
	@Override
	protected boolean getAutoLoading() {
		// Returns false; this fragment starts its own fetch through getMyInfo in
		// onActivityCreated.
		return false;
	}
	
	@Override
	protected void onFindView(View rootView) {
		super.onFindView(rootView);
		titleBar 	= (TitleBar)rootView.findViewById(R.id.titlebar);
		tvName 		= (MEditText)rootView.findViewById(R.id.tvname);
		tvPhone 	= (MEditText)rootView.findViewById(R.id.tvphone);
		tvAddress = (MEditText)rootView.findViewById(R.id.tvaddr);
		btnSave 	= (MButton)rootView.findViewById(R.id.btnsave);
		imgpic0=(UploadIcon)rootView.findViewById(R.id.imgpic0);
		spsex=(Spinner)rootView.findViewById(R.id.spsex);
		tvschool=(MEditText)rootView.findViewById(R.id.tvschool);
		spedu=(Spinner)rootView.findViewById(R.id.spedu);
		tvjob=(MEditText)rootView.findViewById(R.id.tvjob);
		tvhometown=(MEditText)rootView.findViewById(R.id.tvhometown);
		spblood=(Spinner)rootView.findViewById(R.id.spblood);
		spstar=(Spinner)rootView.findViewById(R.id.spstar);
		tvbirthday=(DatePickText)rootView.findViewById(R.id.tvbirthday);
		tvsign=(MEditText)rootView.findViewById(R.id.tvsign);
		tvemotion=(MEditText)rootView.findViewById(R.id.tvemotion);
		tvhobby=(MEditText)rootView.findViewById(R.id.tvhobby);
		tvmoive=(MEditText)rootView.findViewById(R.id.tvmoive);
		tvmusic=(MEditText)rootView.findViewById(R.id.tvmusic);
		tvworkplace=(MEditText)rootView.findViewById(R.id.tvworkplace);
		tvusualplace=(MEditText)rootView.findViewById(R.id.tvusualplace);
		tvnote=(MEditText)rootView.findViewById(R.id.tvnote);
		tvnc=(MEditText)rootView.findViewById(R.id.tvnc);

		// 选择图片对象初始化
		TypeBean addTypeBean = new TypeBean();
		addTypeBean.setName("添加");
		addTypeBean.setI(-1);
		addTypeBean.setImage(String.valueOf(R.drawable.photochooser_add));
		typeBeans.add(addTypeBean);
		
		// The array size of 4 sets how many entries setUserInfo can place from the stored comma
		// list.
		uvPhoto = new PhotoChooser[4];
		uvPhoto[0] = (PhotoChooser)rootView.findViewById(R.id.imgpic1);
		uvPhoto[1] = (PhotoChooser)rootView.findViewById(R.id.imgpic2);
		uvPhoto[2] = (PhotoChooser)rootView.findViewById(R.id.imgpic3);
		uvPhoto[3] = (PhotoChooser)rootView.findViewById(R.id.imgpic4);
		
		// Each spinner gets the same setup: a list from StringUtils, an adapter on that list, and
		// a listener that stores the selected text in a field read later by postUpdateInfo.
		sexlist=StringUtils.getSex();
		sexAdapter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,sexlist);
		sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spsex.setAdapter(sexAdapter);
		spsex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				xb=sexAdapter.getItem(arg2);// 得到选择对象
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		edulist=StringUtils.getEdu();
		eduAdapter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,edulist);
		eduAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spedu.setAdapter(eduAdapter);
		spedu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				xl=eduAdapter.getItem(arg2);// 得到选择对象
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		bloodlist=StringUtils.getBlood();
		bloodAdapter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,bloodlist);
		bloodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spblood.setAdapter(bloodAdapter);
		spblood.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				abo=bloodAdapter.getItem(arg2);// 得到选择对象
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		starlist=StringUtils.getStar();
		starAdapter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,starlist);
		starAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spstar.setAdapter(starAdapter);
		spstar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				xz=starAdapter.getItem(arg2);// 得到选择对象。
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fetch runs here, after onFindView, because setUserInfo writes into the views bound
		// there.
		getMyInfo();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (data == null) break; // a cancelled pick comes back with no Intent
			Uri uri = data.getData();
			// Stored in url only; the pick is not shown in any view here.
			url = Utils.getPath(getActivity(), uri);
			break;

		default:
			break;
		}

	}
	
	/**
	 * Uploads one photo through a new PublishModel, passing the host activity as ITaskContext when
	 * it implements that interface and null otherwise. A successful reply with a non-empty string
	 * is passed on as the photo's remote address. A failed parse or an empty string shows the same
	 * failure toast.
	 */
	public void setPhoto(Uri uri, final int index) {
		ITaskContext context = null;
		if (getActivity() instanceof ITaskContext) {
			context = (ITaskContext) getActivity();
		}
		// A new PublishModel is created for every upload.
		PublishModel publishModel = new PublishModel(context);
		publishModel.uploadPhoto(uri, new Callback<String>() {

			@Override
			public void onFinish(Entity<String> entity) {
				IParser<String> parser = entity.getParser();
				if (parser.getIsOk()) {
					String uri = entity.getParsedData();
					if (!TextUtils.isEmpty(uri)) {
						// 更新视图
						setPhotoUri(uri, index);
					}else{
						Toast.makeText(getActivity(), "上传图片失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "上传图片失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onError(Entity<String> entity) {
				// Status -2 suppresses the toast; any other error status shows it.
				if (entity.getEntityStatus() != -2) {
					Toast.makeText(getActivity(), "上传图片失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}
	
	private void setPhotoUri(String url, int index) {

		TypeBean addTypeBean = new TypeBean();
		addTypeBean.setName(url);
		addTypeBean.setImage(url);
		addTypeBean.setI(index);
		addTypeBean.setItemCheck(true);
		typeBeans.add(addTypeBean);
		
		Collections.sort(typeBeans, new Comparator<TypeBean>() {

			@Override
			public int compare(TypeBean t1, TypeBean t2) {
				return (t1.getI() < t2.getI() ? 1 : -1);
			}
		});
	}
	
	/**
	 * The model is created once and reused by postUpdateInfo.
	 */
	private void getMyInfo(){
		if(mModel==null){
			mModel=new UserInfoModel(this);
		}
		gotoLoading();
		mModel.getMyInfo(new Callback<UserEntity>() {
			
			@Override
			public void onFinish(Entity<UserEntity> entity) {
				IParser<UserEntity> parser=entity.getParser();
				if(parser.getIsOk()){
					UserEntity userentity=entity.getParsedData();
					if(userentity!=null){
						System.out.println("tpmc:"+userentity.tpmc);
						// The reply is copied into the singleton and saved before setUserInfo
						// runs, because setUserInfo reads only from UserEntity.get() and not from
						// this reply.
						UserEntity.get().clone(userentity);
						UserEntity.get().save();
						
						gotoSuccessful();
						
						setUserInfo();
					}else {
						Toast.makeText(getActivity(), "取得个人信息失败",
								Toast.LENGTH_SHORT).show();
						// A null body and a failed parse both show the error state, as onError
						// does.
						gotoError();
					}
					
				}else {
					Toast.makeText(getActivity(), "取得个人信息失败",
							Toast.LENGTH_SHORT).show();
					gotoError();
				}
			}
			
			@Override
			public void onError(Entity<UserEntity> entity) {
				if(entity.getEntityStatus() != -2){
					Toast.makeText(getActivity(), "取得个人信息失败",
							Toast.LENGTH_SHORT).show();
				}
				// Unlike the toast, the error state is shown even for status -2.
				gotoError();
			}
		});
	}
	
	@Override
	protected void onBindListener() {
		super.onBindListener();
		titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performBackKeyClicked();
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saving goes straight to postUpdateInfo, which checks the form before anything is
				// sent.
				postUpdateInfo("1");
			}
		});
		
		// The avatar picker asks for index 6, which setPhoto(int, Uri) uses to tell it apart from
		// slots 0 to 3.
		imgpic0.setNameId(StringUtils.getParamPc());
		imgpic0.setActionListener(new UploadIcon.IActionListener() {

			@Override
			public void onPickPhoto() {
				getPhoto(6);
			}
		});
		
		
		for(int i=0;i<uvPhoto.length;i++){
			// A final copy gives each listener its own slot number instead of sharing the loop
			// variable.
			final int index=i;
			uvPhoto[index].setActionListener(new PhotoChooser.IActionListener() {

				@Override
				public void onPickPhoto() {
					getPhoto(index);
				}
			});
			
		}
	}
	private void setUserInfo(){
		tvName.setText(UserEntity.get().name);
		tvPhone.setText(UserEntity.get().phone);
		tvAddress.setText(UserEntity.get().address);
		imgpic0.setImageUrl(StringUtils.getUserI(getActivity()));
		// StringUtils.getSelection maps the stored text to a position in the same list that backs
		// the adapter.
		spsex.setSelection(StringUtils.getSelection(UserEntity.get().xb, sexlist));
		tvschool.setText(UserEntity.get().xx);
		spedu.setSelection(StringUtils.getSelection(UserEntity.get().xl, edulist));
		tvjob.setText(UserEntity.get().zy);
		tvhometown.setText(UserEntity.get().jx);
		spblood.setSelection(StringUtils.getSelection(UserEntity.get().xx, bloodlist));
		spstar.setSelection(StringUtils.getSelection(UserEntity.get().xz, starlist));
		spblood.setSelection(StringUtils.getSelection(UserEntity.get().abo, bloodlist));
		tvbirthday.setText(UserEntity.get().csrq);
		tvsign.setText(UserEntity.get().grqm);
		tvemotion.setText(UserEntity.get().qgzk);
		tvhobby.setText(UserEntity.get().xqah);
		tvmoive.setText(UserEntity.get().xhdy);
		tvmusic.setText(UserEntity.get().xhyy);
		tvworkplace.setText(UserEntity.get().gzdd);
		tvusualplace.setText(UserEntity.get().ccmd);
		tvnote.setText(UserEntity.get().grsm);
		tvnc.setText(UserEntity.get().nc);
		// An absent tpmc becomes an empty builder.
		sbpic=new StringBuilder(UserEntity.get().tpmc==null?"":UserEntity.get().tpmc);
		if(UserEntity.get().tpmc!=null&&!UserEntity.get().tpmc.equals("")){
			// The stored names are comma-separated. String.split drops trailing empty strings, so
			// "a.jpg,b.jpg," gives two entries, which fill slots 0 and 1.
			String[] strs=UserEntity.get().tpmc.split("\\,");
			for(int i=0;i<strs.length;i++){
				uvPhoto[i].setPhotoUri(strs[i]);
			}
		}
		
	}
	
	/**
	 * Checks name, phone, address and nickname in that order. The first empty one shows its prompt
	 * and returns before anything is sent; for example, a filled name with an empty phone shows
	 * only the phone prompt.
	 */
	private void postUpdateInfo(final String type){
		final String name = tvName.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			showToastMessage("请输入名字");
			return ;
		}
		final String phone = tvPhone.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			showToastMessage("请输入联系电话");
			return;
		}
		final String addr = tvAddress.getText().toString().trim();
		if(TextUtils.isEmpty(addr)){
			showToastMessage("请输入联系地址");
			return;
		}
		final String nc=tvnc.getText().toString().trim();
		if(TextUtils.isEmpty(nc)){
			showToastMessage("请输入昵称");
			return;
		}
		
		xx=tvschool.getText().toString().trim();
		zy=tvjob.getText().toString().trim();
		jx=tvhometown.getText().toString().trim();
		csrq=tvbirthday.getText().toString().trim();
		grqm=tvsign.getText().toString().trim();
		qgzk=tvemotion.getText().toString().trim();
		xqah=tvhobby.getText().toString().trim();
		xhdy=tvmoive.getText().toString().trim();
		xhyy=tvmusic.getText().toString().trim();
		gzdd=tvworkplace.getText().toString().trim();
		ccmd=tvusualplace.getText().toString().trim();
		grsm=tvnote.getText().toString().trim();
		
		// Only slots whose getPhoto is non-null are listed, each followed by a comma. Filled slots
		// 0 and 2 give "p0,p2,", and no filled slots give an empty string.
		sbpic=new StringBuilder("");
		for(int z=0;z<uvPhoto.length;z++){
			if(uvPhoto[z].getPhoto()!=null){
				sbpic.append(uvPhoto[z].getPhoto()).append(",");
			}
		}
		String tpmc=sbpic.toString();
		System.out.println("tpmc:"+tpmc);
		if(mModel==null){
			mModel=new UserInfoModel(this);
		}
		// The keyboard is hidden and the loading state shown only after every check has passed.
		OSUtils.hideSoftInput(getActivity());
		gotoLoading();
		
		// The spinner fields are sent as they stand, and the fifth value is sent as an empty
		// string.
		mModel.updateMyInfo(UserEntity.get().id, name, phone, addr,"",xx,zy,jx,csrq,grqm,qgzk,xqah,xhdy,xhyy,gzdd,ccmd,grsm,nc,tpmc,xb,xl,abo,xz, new Callback<String>() {
						
						@Override
						public void onFinish(Entity<String> entity) {
							// The loading state ends first, whatever the server answered.
							gotoSuccessful();
							
							IParser<String> parser=entity.getParser();
							// The parsed text is shown as the message when present; otherwise a
							// fixed success or failure message is used.
							String msg=entity.getParsedData();
							if(parser.getIsOk()){
								if(TextUtils.isEmpty(msg)){
									msg="修改个人信息成功";
								}
								showToastMessage(msg);
								// Only name, phone, address and an empty fourth value are written
								// back to the singleton; the other edited fields are not stored
								// locally.
								UserEntity.get().update(name, phone, addr,"");
							}else {
								if(TextUtils.isEmpty(msg)){
									msg="修改个人信息失败";
								}
								showToastMessage(msg);
							}
						}
						
						@Override
						public void onError(Entity<String> entity) {
							if(entity.getEntityStatus() != -2){
								Toast.makeText(getActivity(), "修改个人信息失败",
										Toast.LENGTH_SHORT).show();
							}
							// Ends with gotoSuccessful rather than gotoError, unlike getMyInfo, so
							// the form stays on screen after a failed save.
							gotoSuccessful();
						}
					});
		
	}
	
	/**
	 * Reports RESULT_OK to the host activity and then finishes it.
	 */
	private void setResult(){
		Activity activity=getActivity();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
	
	@Override
	protected void setPhoto(int index, Uri uri) {
		// Index 6 comes from the avatar picker; 0 to 3 come from the photo slot pickers set up in
		// onBindListener.
		if(index == 6){
			// 显示图片
			imgpic0.setPhoto(uri);
		}else{
			// 显示图片
			uvPhoto[index].setPhoto(uri);
			
		}
	}
	
	
}
