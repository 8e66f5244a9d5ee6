/*
 * Photo picker tile that draws images through an ImageLoader and keeps the uploaded URL in its own
 * field. The host passes a picked image to setPhoto, which uploads it through PublishModel and, on
 * success, calls setPhotoUri to record and show the URL. An optional starting image can be shown
 * at construction, but getPhoto reports only URLs from a successful upload.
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

public class PhotoChooser2 extends MRelativeLayout {

	public interface IActionListener
	{
		void onPickPhoto();
	}

	/**
	 * Draws into imgPic, with ad_default as its stub image.
	 */
	private ImageLoader 			imageLoader;
	private Context 				mContext;
	private MImageView 				imgPic;
	private MProgressBar 			prgBusy;
	private MImageView 				imgDel;
	private PublishModel 			mModel;
	private IActionListener 		mActionListener;
	private String img;
    /**
     * Empty means no uploaded photo; setPhotoUri sets it, delete and reset clear it.
     */
    String backurl = "";

	public void setActionListener(IActionListener l)
	{
		mActionListener  = l;
	}

    public PhotoChooser2(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        initilizeLayout(context);
        onBindListener();
    }

    /**
     * img must be set before initilizeLayout, because that is where the starting image is
     * displayed; backurl stays empty for this image.
     */
    public PhotoChooser2(Context context, AttributeSet attrs,String imagesrc) {
        super(context,attrs);
        img = imagesrc;
        mContext = context;
        initilizeLayout(context);
        onBindListener();
    }
    private void initilizeLayout(Context context) {
        mContext = context;

        // Created before the image lookup below, so it is ready when the starting image is
        // displayed.
        imageLoader = new ImageLoader(mContext);
        imageLoader.setStub_id(R.drawable.ad_default);

        LayoutInflater.from(mContext).inflate(R.layout.view_photochooser2, this, true);
        imgPic = (MImageView)findViewById(R.id.imgpic);
        if(img != null && !img.equals("")) {
            imageLoader.displayImage(img,imgPic);
        }
        imgDel = (MImageView)findViewById(R.id.imgdel);

        prgBusy = (MProgressBar)findViewById(R.id.prgbusy);
    }

    private void onBindListener() {
        imgPic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picking is allowed while a photo is shown, and a new upload replaces that photo.
                if (prgBusy.getVisibility() != VISIBLE)
                    if (mActionListener != null)
                        mActionListener.onPickPhoto();
            }
        });

        imgDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imgDel.setVisibility(GONE);
                // Clearing backurl is what makes getPhoto report no photo; the loader is then
                // given an empty URL in place of the old image.
                backurl = "";
                imageLoader.displayImage("",imgPic);
            }
        });
    }

    public void setPhoto(Uri uri) {
        prgBusy.setVisibility(VISIBLE);
        // Built on the first upload and reused afterwards. The context is passed only if it is an
        // ITaskContext.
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

                // An OK parse with an empty URL counts as a failure and takes the toast path
                // below.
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
                // Hidden on every error, so the tile becomes clickable again.
                prgBusy.setVisibility(GONE);
            }
        });
    }

	public void setPhotoUri(String path) {
		prgBusy.setVisibility(GONE);
		imgDel.setVisibility(VISIBLE);
		// Recorded before display, so getPhoto returns the server URL at once, whether or not the
		// image has finished loading.
		backurl = path;
		imageLoader.displayImage(path,imgPic);
	}


	/**
	 * Returns the uploaded URL of the photo shown, empty when none.
	 */
	public String getPhoto(){
		return backurl;
	}

	/**
	 * Same effect as the delete button, for callers that clear the form.
	 */
	public void reset() {
		imgDel.setVisibility(GONE);
		backurl = "";
		imageLoader.displayImage("",imgPic);
	}
}
