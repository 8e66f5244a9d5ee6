/*
 * Round avatar picker that uploads a chosen image as an icon tied to a name id, then redraws it
 * from the returned URL. The host sets the id with setNameId and may show a current icon with
 * setImageUrl. A click on the idle icon asks the listener to pick an image, and the host passes
 * that image to setPhoto, which uploads through PublishModel.uploadIcon. No URL is kept, so the
 * view only displays results and offers no getter.
 */
package com.garleto.near.app.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.garleto.near.app.entity.ImageLoader;
import com.garleto.near.app.model.PublishModel;
import com.jy.v12259.R;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.base.MImageView;
import com.mlj.framework.widget.base.MProgressBar;
import com.mlj.framework.widget.base.MRelativeLayout;

public class UploadIcon extends MRelativeLayout {

	public interface IActionListener
	{
		void onPickPhoto();
	}
	private ImageLoader 			imageLoader;

	private Context 				mContext;
	private CircleImageView 		imgPic;
	private MProgressBar 			prgBusy;
	private MImageView 				imgDel;
	private PublishModel 			mModel;
	private IActionListener 		mActionListener;
	private String img;
	private String nameid;

	public void setActionListener(IActionListener l)
	{
		mActionListener  = l;
	}

    /**
     * The loader is created last, after the layout and listeners. Nothing in the constructor draws
     * an image, so the loader is ready before any setImageUrl call or upload result.
     */
    public UploadIcon(Context context, AttributeSet attrs) {
        super(context,attrs);
        initilizeLayout(context);
        onBindListener();
		imageLoader = new ImageLoader(context);
		imageLoader.setStub_id(R.drawable.photochooser_add2);
		
    }

    private void initilizeLayout(Context context) {
        mContext = context;
        
        LayoutInflater.from(mContext).inflate(R.layout.view_iconchooser2, this, true);

        imgPic = (CircleImageView)findViewById(R.id.imgpic);
        imgDel = (MImageView)findViewById(R.id.imgdel);
        prgBusy = (MProgressBar)findViewById(R.id.prgbusy);
    }
    
    /**
     * A null or empty URL leaves the current image in place. Otherwise the loader's cache is
     * cleared before drawing, the same step setPhotoUri takes.
     */
    public void setImageUrl(String imagesrc) {
		img = imagesrc;
		if(img != null && !img.equals("")){
			imageLoader.clearCache();
			imageLoader.displayImage(img,imgPic);
		}
    }
    
    /**
     * Sent with the next upload; if it is never set, null is passed to uploadIcon.
     */
    public void setNameId(String nameid){
    	this.nameid = nameid;
    }

    private void onBindListener() {
        imgPic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks are ignored while an upload is running; a shown icon can be replaced
                // without deleting it first.
                if (prgBusy.getVisibility() != VISIBLE)
                    if (mActionListener != null)
                        mActionListener.onPickPhoto();
            }
        });
        
        imgDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only puts the add placeholder back, since there is no stored URL to clear.
                imgDel.setVisibility(GONE);
                imgPic.setImageResource(R.drawable.photochooser_add2);
            }
        });
    }

    public void setPhoto(Uri uri) {
        prgBusy.setVisibility(VISIBLE);
        // Made on the first upload and reused afterwards. The context goes in only when it is an
        // ITaskContext.
        if (null == mModel) {
            ITaskContext context = null;
            if (mContext instanceof ITaskContext)
                context = (ITaskContext)mContext;
            mModel = new PublishModel(context);
        }
        mModel.uploadIcon(uri, nameid, new Callback<String>() {
            @Override
            public void onFinish(Entity<String> entity) {
                IParser<String> parser = entity.getParser();

                // Success needs an OK parser and a non-empty URL; otherwise a toast is shown and
                // the busy bar is hidden.
                if (parser.getIsOk()) {
                    String photo = entity.getParsedData();
                    if (!TextUtils.isEmpty(photo)) {
                        setPhotoUri(photo);
                        return;
                    }

                }
                Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_SHORT).show();
                prgBusy.setVisibility(GONE);
            }

            @Override
            public void onError(Entity<String> entity) {
                // -2: upload was cancelled
                if (entity.getEntityStatus() != -2)
                    Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_SHORT).show();
                // Hidden for every error, whatever the status, so the icon is clickable again.
                prgBusy.setVisibility(GONE);
            }
        });
    }

	public void setPhotoUri(String path) {
		prgBusy.setVisibility(GONE);
		imgDel.setVisibility(VISIBLE);
		// The placeholder is drawn first and stays until the loader replaces it with the uploaded
		// image.
		imgPic.setImageResource(R.drawable.photochooser_add2);
		imageLoader.clearCache();
		imageLoader.displayImage(path,imgPic);
	}

	/**
	 * Matches the delete button: hides the delete icon and shows the placeholder.
	 */
	public void reset() {
		imgDel.setVisibility(GONE);
		imgPic.setImageResource(R.drawable.photochooser_add2);
	}
}
