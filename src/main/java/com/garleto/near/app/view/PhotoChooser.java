/*
 * Single-photo picker tile that uploads a chosen image and then shows it from its server URL. A
 * click on an empty, idle tile asks the listener to pick a photo. The host passes the result to
 * setPhoto, which shows the busy bar, uploads through PublishModel and, on success, calls
 * setPhotoUri. The URL held by the thumbnail is the tile's state: getPhoto reads it, and both
 * delete and reset clear it back to the add placeholder.
 */
package com.garleto.near.app.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.garleto.near.app.model.PublishModel;
import com.jy.v12259.R;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.base.MImageView;
import com.mlj.framework.widget.base.MProgressBar;
import com.mlj.framework.widget.base.MRelativeLayout;
import com.mlj.framework.widget.imageview.MThumbImageView;

public class PhotoChooser extends MRelativeLayout {

	/**
	 * Implemented by the host to start photo selection. The tile only signals; the chosen image
	 * must come back through setPhoto.
	 */
	public interface IActionListener
	{
		void onPickPhoto();
	}

	private Context 				mContext;
	private MThumbImageView 		imgPic;
	private MProgressBar 			prgBusy;
	private MImageView 				imgDel;
	private PublishModel 			mModel;
	private IActionListener 		mActionListener;
	private int					type = 0;
	private String img;



	public void setActionListener(IActionListener l)
	{
		mActionListener  = l;
	}

    public PhotoChooser(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        initilizeLayout(context);
        onBindListener();
    }
	
    private void initilizeLayout(Context context) {
        mContext = context;

        if(type == 0){
            LayoutInflater.from(mContext).inflate(R.layout.view_photochooser, this, true);
        }
        else{
            LayoutInflater.from(mContext).inflate(R.layout.view_photochooser2, this, true);
        }

        imgPic = (MThumbImageView)findViewById(R.id.imgpic);
        if(img != null && !img.equals("")){
        	imgPic.setImageUrl(img);
        }
        imgDel = (MImageView)findViewById(R.id.imgdel);
        prgBusy = (MProgressBar)findViewById(R.id.prgbusy);
    }

    private void onBindListener() {
        imgPic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picking starts only when no upload is running and no photo URL is set, so a
                // shown photo must be deleted before another can be chosen.
                if (prgBusy.getVisibility() != VISIBLE)
                    if(TextUtils.isEmpty(imgPic.getImageUrl()))
                    if (mActionListener != null)
                        mActionListener.onPickPhoto();
            }
        });

        imgDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restores the add placeholder for both the loading and error states before
                // clearing the URL, which makes the tile pickable again.
                imgDel.setVisibility(GONE);
                imgPic.setLoadingResID(R.drawable.photochooser_add);
                imgPic.setLoadErrResID(R.drawable.photochooser_add);
                imgPic.setImageUrl(null);
            }
        });
    }

    public void setPhoto(Uri uri) {
        prgBusy.setVisibility(VISIBLE);
        // The model is made once and reused. The context is passed only when it is an
        // ITaskContext, otherwise null.
        if (null == mModel) {
            ITaskContext context = null;
            if (mContext instanceof ITaskContext)
                context = (ITaskContext)mContext;
            mModel = new PublishModel(context);
        }
        mModel.uploadPhoto(uri, new Callback<String>() {
            @Override
            public void onFinish(Entity<String> entity) {
                IParser<String> parser = entity.getParser();
                // Success needs both an OK parser and a non-empty returned URL. On that path
                // setPhotoUri hides the busy bar; every other outcome shows a toast and hides the
                // bar here.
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
                // The bar is hidden on every error, whatever the status, so the tile can be
                // clicked again.
                prgBusy.setVisibility(GONE);
            }
        });
    }

	public void setPhotoUri(String path) {
		prgBusy.setVisibility(GONE);
		imgDel.setVisibility(VISIBLE);
		// An uploaded image uses the normal loading and error drawables, unlike the add
		// placeholder shown when the tile is empty.
		imgPic.setLoadingResID(R.drawable.default_loading);
		imgPic.setLoadErrResID(R.drawable.default_error);
		imgPic.setImageUrl(path);
	}


	public String getPhoto(){
		return imgPic.getImageUrl();
	}

	/**
	 * Same steps as the delete button, for callers that clear the form.
	 */
	public void reset() {
		imgDel.setVisibility(GONE);
		imgPic.setLoadingResID(R.drawable.photochooser_add);
		imgPic.setLoadErrResID(R.drawable.photochooser_add);
		imgPic.setImageUrl(null);
	}
}
