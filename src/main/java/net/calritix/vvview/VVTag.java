/*
 * Implements a positioned overlay tag that renders one of three kinds of content (a right/wrong
 * mark, an audio/video media chip, or an editable text label), driven entirely by a shared
 * VVTagParams object. initialize must be called first; it derives the static BASESIZE, then
 * editmodel builds the view through initUI, which picks the builder by params.type. Later calls
 * (translate, editmodel, update) reuse the same params: the first initUI builds children when none
 * exist, and later calls resize or restyle the existing ones. Position, size, text size and scale
 * changes are written back into params so the owner can persist them, and clicks are reported by
 * tagid through the three listener interfaces.
 */
package net.calritix.vvview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calritix.alertdialog.R;
import net.calritix.common.DisplayUtil;
import net.calritix.gestures.ScaleGestureDetector;
import net.calritix.gestures.ScaleGestureListener;

public class VVTag extends MovableView{
	/**
	 * Static, so one value is shared by every VVTag; it is the unit for default sizes and the
	 * right/wrong close button and connector, and is reset by updateBaseSize whenever a tag with a
	 * stored width is initialized.
	 */
	public static float BASESIZE = 25;
	public float minTextSIZE=25;
	public float maxTextSIZE=25;
	/**
	 * Used only to measure text width for text tags; it is created in initTextTag, so the text
	 * measuring paths need that method to have run first.
	 */
	private Paint paint;
	private TextTag textTag;
	private VVTagParams params;
	private MediaTag1 mediaTag;
	private boolean tagEditable;
	private OnTouchListener onTouchListener;
	private OnTagClickListener onTagClickListener;
	private OnCloseClickListener onCloseClickListener;
	private ScaleGestureDetector mScaleGestureDetector;

	public VVTag(Context context) {
		this(context, null);
	}
	
	public VVTag(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Order matters: BASESIZE is derived before editmodel triggers initUI, because the default
	 * sizes in initMediaTag and initROWTga are computed from it.
	 */
	public void initialize(final VVTagParams params){
		this.params=params;
		updateBaseSize();
		editmodel(params.editmodel);
		// Each drag writes the new position back into params, so later initUI and translate calls
		// start from where the user left the tag.
		moveListener=new MoveListener(){
			@Override
			public void onMove(float left,float top) {
				params.left=left;
				params.top=top;
			}

			@Override
			public void onTouch() {
				if(onTouchListener!=null){
					onTouchListener.onToch(params.tagid);
				}
			}};
	}
	
	public String getTarget(){
		return params.target;
	}
	
	public VVTagParams getParams(){
		return params;
	}
	
	/**
	 * Only media tags hold a mediaTag, so this is ignored for right/wrong and text tags.
	 */
	public void animate(boolean play){
		if(mediaTag!=null){
			mediaTag.animate(play);
		}
	}
	
	public void editmodel(boolean editmodel){
		params.editmodel=editmodel;
		// The tag is editable and draggable only when both flags are true; the UI is then rebuilt
		// or refreshed with a scale of 1.
		tagEditable=(params.editable&&params.editmodel);
		movable=tagEditable;
		initUI(1);
	}

	/**
	 * Maps the tag's top-left and bottom-right corners through the matrix, stores the new
	 * top-left, and scales width, height and text size by the ratio of the diagonals. Example: a
	 * 30x40 box (diagonal 50) under a 2x matrix becomes 60x80 (diagonal 100), giving a scale of 2.
	 */
	public void translate(Matrix matrix){
		float left=params.left;
		float top=params.top;
		float width=params.width;
		float height=params.height;

		// right/wrong marks sit below the close button and its connector line
		if(params.type==VVTagParams.VV_RIGHT||params.type==VVTagParams.VV_WRONG){
			// The offset is added before mapping and removed afterwards, so the corner that is
			// mapped is the mark's own corner, and the fixed offset is not itself scaled.
			top+=1.55f*BASESIZE;
		}
		float right=left+width;
		float bottom=top+height;
		float[] points=new float[]{left,top,right,bottom};
		float[] newpoints=new float[4];
		matrix.mapPoints(newpoints,points);
		params.left=newpoints[0];
		params.top=newpoints[1];
		if(params.type==VVTagParams.VV_RIGHT||params.type==VVTagParams.VV_WRONG){
			params.top-=1.55f*BASESIZE;
		}
		float newWidth = (newpoints[2] - newpoints[0]);
		float newHeight = (newpoints[3] - newpoints[1]);
		double scale = Math.sqrt(newWidth * newWidth + newHeight * newHeight) / Math.sqrt(params.width * params.width + params.height * params.height);
		Log.d("fff","newWidth="+newWidth+"params.width="+params.width+"scale="+scale);
		params.width *= scale;
		params.height *= scale;
		params.textSize *= scale;
		initUI(scale);
	}

	public void update(){
		updateText();
	}
	private View thisView=VVTag.this;
	/**
	 * The tag is positioned through its frame margins from params.left and params.top. Types other
	 * than the five handled here only get that positioning.
	 */
	private void initUI(double scale){
		FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin=(int)params.top;
		layoutParams.leftMargin=(int)params.left;
		setLayoutParams(layoutParams);

		switch(params.type){
			case VVTagParams.VV_RIGHT:
			case VVTagParams.VV_WRONG:
				updateROWTag();
				break;
			case VVTagParams.VV_AUDIO:
			case VVTagParams.VV_VIDEO:
				updateMediaTag(scale);
				break;
			case VVTagParams.VV_TEXT:
				updateTextTag(scale);
				break;

		}
	}

	/**
	 * Expects the layout built by initMediaTag: child 0 is a horizontal row holding the media view
	 * at index 0 and the close image at index 1.
	 */
	private void updateMediaTag(double scale) {
		if(getChildCount()==0){
			initMediaTag();
		}else{
			LinearLayout linearLayout= (LinearLayout) getChildAt(0);
			LinearLayout.LayoutParams linearLayoutParams=new LinearLayout.LayoutParams((int)params.width,(int)params.height);
			ImageView closeImageView= (ImageView) linearLayout.getChildAt(1);
			LinearLayout.LayoutParams closeLayoutParams= (LinearLayout.LayoutParams) closeImageView.getLayoutParams();
			linearLayout.setLayoutParams(linearLayoutParams);

			mediaTag = (MediaTag1) (linearLayout).getChildAt(0);
			// leave room for the close button (height/2) and its margin (height/8)
			int mediaWidth=(int)(params.width-params.height*5f/8f);
			int mediaHeight=(int)params.height;
			mediaTag.updateUI(params.type,mediaWidth<0?0:mediaWidth,mediaHeight<0?0:mediaHeight);

			closeLayoutParams.width=(int)(params.height/2);
			closeLayoutParams.height=(int)(params.height/2);
			closeLayoutParams.leftMargin=(int)(params.height/8);
			closeImageView.setLayoutParams(closeLayoutParams);
			if(tagEditable){
				closeImageView.setVisibility(View.VISIBLE);
			}else{
				closeImageView.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void initMediaTag(){
		if(params.width<=0){
			// With BASESIZE 25 this gives 123x28; updateBaseSize divides a stored height by 1.12
			// to recover the same unit.
			params.width=(int)(BASESIZE*4.92f);
			params.height=(int)(BASESIZE*1.12f);
		}

		removeAllViews();
		LinearLayout linearLayout=new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams linparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,(int)params.height);
		addView(linearLayout,linparams);

		mediaTag = new MediaTag1(linearLayout.getContext());
		// leave room for the close button (height/2) and its margin (height/8)
		int mediaWidth=(int)(this.params.width-this.params.height*5f/8f);
		int mediaHeight=(int)this.params.height;
		if(mediaWidth<0){
			mediaWidth=0;
		}
		if(mediaHeight<0){
			mediaHeight=0;
		}
		mediaTag.initialize(this.params.client,this.params.type,this.params.text,mediaWidth,mediaHeight);
		LinearLayout.LayoutParams mediaparams=new LinearLayout.LayoutParams(mediaWidth,mediaHeight);
		mediaparams.gravity= Gravity.CENTER_VERTICAL;

		linearLayout.addView(mediaTag,mediaparams);
		mediaTag.setOnIconClickListener(new MediaTag1.OnIconClickListener(){
			@Override
			public void onIconClick(int type,boolean play) {
				if(onTagClickListener!=null){
					onTagClickListener.onTagClick(params.tagid,play);
				}
			}});

		final ImageView imageView=new ImageView(getContext());
		imageView.setImageResource(R.drawable.vv_close);

		LinearLayout.LayoutParams imgparams=new LinearLayout.LayoutParams((int)this.params.height/2,(int)this.params.height/2);
		imgparams.gravity= Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		imgparams.leftMargin=(int)(this.params.height/8);
		linearLayout.addView(imageView, imgparams);
		imageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(onCloseClickListener!=null){
					onCloseClickListener.onCloseClick(params.tagid);
				}
			}});
		if(tagEditable){
			imageView.setVisibility(View.VISIBLE);
		}else{
			imageView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Child order from initROWTga: 0 is the close image, 1 is the connector line, 2 is the mark.
	 * The mark is kept square, sized by params.width on both sides.
	 */
	private void updateROWTag(){
		if(getChildCount()==0){
			initROWTga();
		}else{
			ROWTag rowTag = (ROWTag)getChildAt(2);
			rowTag.updateUI((int)params.width,(int)params.width, tagEditable);
			ImageView closeImageView=(ImageView) getChildAt(0);
			TextView v = (TextView)getChildAt(1);
			if(tagEditable){
				closeImageView.setVisibility(View.VISIBLE);
				v.setVisibility(View.VISIBLE);
			}else{
				closeImageView.setVisibility(View.INVISIBLE);
				v.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void initROWTga(){
		if(params.width<=0){
			// This gives the whole column its height: the close button (BASESIZE), the line
			// (BASESIZE/2) and the square mark (2*BASESIZE) add up to 3.5*BASESIZE.
			params.width=BASESIZE*2;
			params.height=BASESIZE*3.5f;
		}

		removeAllViews();
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		ImageView imageView=new ImageView(getContext());
		imageView.setImageResource(R.drawable.vv_close);
		imageView.setLayoutParams(new LinearLayout.LayoutParams((int)(BASESIZE),(int)(BASESIZE)));
		addView(imageView);
		imageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(onCloseClickListener!=null){
					onCloseClickListener.onCloseClick(params.tagid);
				}
			}
		});

		// thin connector line between the close button and the mark
		TextView v = new TextView(getContext());
		v.setLayoutParams(new LinearLayout.LayoutParams(3, (int)BASESIZE/2));
		v.setBackgroundColor(Color.parseColor("#C6D2E6"));
		addView(v);
		if(tagEditable){
			imageView.setVisibility(View.VISIBLE);
			v.setVisibility(View.VISIBLE);
		}else{
			imageView.setVisibility(View.INVISIBLE);
			v.setVisibility(View.INVISIBLE);
		}

		Bitmap bitmap=null;
		if(params.type== VVTagParams.VV_RIGHT){
			bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.vv_right);
		}else{
			bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.vv_wrong);
		}

		final net.calritix.vvview.ROWTag rowTag = new ROWTag(getContext());
		// The mark is a square of side params.width.
		rowTag.initialize(bitmap,(int)(params.width), (int)(params.width), tagEditable);
		rowTag.setOnResizeListener(new ROWTag.OnResizeListener(){
			@Override
			public void onResize() {
				// The size of the whole column, close button and line included, is stored rather
				// than just the mark's size.
				params.width = thisView.getWidth();
				params.height = thisView.getHeight();
			}});
		addView(rowTag);
	}

	private void initTextTag(){
		Log.i("vvtag","scale:::initTextTag:");
		removeAllViews();
		paint = new Paint();
		minTextSIZE = DisplayUtil.sp2px(getContext(), 6);
		maxTextSIZE = DisplayUtil.sp2px(getContext(), 50);

		// Because the inflate attaches to this view, it returns this view itself, so the width set
		// below goes onto this tag's own layout params.
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_photo_editor_text, this, true);
		final ImageView imgPhotoEditorClose=(ImageView)rootView.findViewById(R.id.imgPhotoEditorClose);
		ImageView imgPhotoEditor=(ImageView)rootView.findViewById(R.id.imgPhotoEditor);
		TextView tvPhotoEditorText=(TextView)rootView.findViewById(R.id.tvPhotoEditorText);
		final FrameLayout frmBorder=(FrameLayout)rootView.findViewById(R.id.frmBorder);

		mScaleGestureDetector = new ScaleGestureDetector(new ScaleGestureListener(new ScaleGestureDetector.OnScaleListener() {
			@Override
			public void onScale(float scaleFactor) {
				Log.i("vvtag","onScale::::"+scaleFactor);
				// Pinch scaling is applied as a view transform and remembered in params.scale,
				// which is reapplied when the text tag is rebuilt.
				setScaleX(scaleFactor);
				setScaleY(scaleFactor);
				params.scale = scaleFactor;
			}
		}));

		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mScaleGestureDetector.onTouchEvent(v, event);
				// Returning false leaves the touch unconsumed, so other handling of the same event
				// still runs.
				return false;
			}
		});
		tvPhotoEditorText.setText(params.text);
		tvPhotoEditorText.setTextColor(params.textColor);
		ViewGroup.LayoutParams layoutParams=rootView.getLayoutParams();
		// The text size, in pixels, is taken from the inflated layout's default and recorded, so
		// that translate can scale it afterwards.
		params.textSize=tvPhotoEditorText.getTextSize();
		paint.setTextSize(tvPhotoEditorText.getTextSize());
		// The width is the measured text plus 50dp for the border and icons, capped at the screen
		// width. For example, 200 px of text at a density of 2 gives 300 px.
		int layoutWidth = getTextWidth(paint, params.text) + DisplayUtil.dip2px(getContext(),50);
		if(layoutWidth >DisplayUtil.getScreenMetrics(getContext()).x){
			layoutWidth =DisplayUtil.getScreenMetrics(getContext()).x;
		}
		layoutParams.width=layoutWidth;
		params.width=layoutWidth;
		rootView.setLayoutParams(layoutParams);

		if (params.scale > 0) {
			setScaleX(params.scale);
			setScaleY(params.scale);
		}
		imgPhotoEditorClose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(onCloseClickListener!=null){
					onCloseClickListener.onCloseClick(params.tagid);
				}
			}});
		imgPhotoEditor.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(onTagClickListener!=null){
					onTagClickListener.onTagClick(params.tagid,false);
				}
			}});
		if(tagEditable){
			imgPhotoEditorClose.setVisibility(View.VISIBLE);
			imgPhotoEditor.setVisibility(View.VISIBLE);
			frmBorder.setBackgroundResource(R.drawable.rounded_border_tv);
		}else{
			frmBorder.setBackgroundResource(0);
			imgPhotoEditorClose.setVisibility(View.INVISIBLE);
			imgPhotoEditor.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Only valid for a text tag that initTextTag has already built, since paint and the looked-up
	 * views come from it. It measures with the TextView's current size and resizes the inner
	 * fl_editor frame, not the whole tag.
	 */
	private void updateText(){
		Log.i("vvtag","scale:::33333:");

		FrameLayout fl_editor = (FrameLayout) findViewById(R.id.fl_editor);
		ImageView imgPhotoEditorClose=(ImageView)findViewById(R.id.imgPhotoEditorClose);

		TextView tvPhotoEditorText=(TextView)findViewById(R.id.tvPhotoEditorText);
		paint.setTextSize(tvPhotoEditorText.getTextSize());
		int layoutWidth = getTextWidth(paint, params.text) + DisplayUtil.dip2px(getContext(),50);
		if(layoutWidth >DisplayUtil.getScreenMetrics(getContext()).x){
			layoutWidth =DisplayUtil.getScreenMetrics(getContext()).x;
		}
		ViewGroup.LayoutParams params1= fl_editor.getLayoutParams();
		params1.width=layoutWidth;
		fl_editor.setLayoutParams(params1);
		params.width=layoutWidth;

		ImageView imgPhotoEditor=(ImageView)findViewById(R.id.imgPhotoEditor);
		final FrameLayout frmBorder=(FrameLayout)findViewById(R.id.frmBorder);
		tvPhotoEditorText.setText(params.text);
		tvPhotoEditorText.setTextColor(params.textColor);
		if(tagEditable){
			imgPhotoEditorClose.setVisibility(View.VISIBLE);
			imgPhotoEditor.setVisibility(View.VISIBLE);
			frmBorder.setBackgroundResource(R.drawable.rounded_border_tv);
		}else{
			frmBorder.setBackgroundResource(0);
			imgPhotoEditorClose.setVisibility(View.INVISIBLE);
			imgPhotoEditor.setVisibility(View.INVISIBLE);
		}
	}

	private void updateTextTag(double scale){
		Log.i("vvtag","scale:::22222:"+params.scale);
		if(getChildCount()==0){
			initTextTag();
		}else{
			FrameLayout fl_editor = (FrameLayout) findViewById(R.id.fl_editor);
			ImageView imgPhotoEditorClose=(ImageView)findViewById(R.id.imgPhotoEditorClose);
			TextView tvPhotoEditorText = (TextView)findViewById(R.id.tvPhotoEditorText);
			ImageView imgPhotoEditor=(ImageView)findViewById(R.id.imgPhotoEditor);
			final FrameLayout frmBorder=(FrameLayout)findViewById(R.id.frmBorder);

			tvPhotoEditorText.setText(params.text);
			tvPhotoEditorText.setTextColor(params.textColor);
			// Applies the size that translate scaled, in raw pixels so no further density
			// conversion happens. The paint is given the same size so the width measurement
			// matches what is drawn.
			tvPhotoEditorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.textSize);
			paint.setTextSize(params.textSize);

			int layoutWidth = getTextWidth(paint, params.text) + DisplayUtil.dip2px(getContext(),50);
			if(layoutWidth > DisplayUtil.getScreenMetrics(getContext()).x){
				layoutWidth = DisplayUtil.getScreenMetrics(getContext()).x;
			}
			ViewGroup.LayoutParams textLayout = getLayoutParams();
			textLayout.width = layoutWidth;
			setLayoutParams(textLayout);

			if(tagEditable){
				imgPhotoEditorClose.setVisibility(View.VISIBLE);
				imgPhotoEditor.setVisibility(View.VISIBLE);
				frmBorder.setBackgroundResource(R.drawable.rounded_border_tv);
			}else{
				frmBorder.setBackgroundResource(0);
				imgPhotoEditorClose.setVisibility(View.INVISIBLE);
				imgPhotoEditor.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Inverts the default-size formulas so a restored tag shares the unit it was created with: a
	 * right/wrong width of 60 gives BASESIZE 30, and a media height of 28 gives 25. Text tags and
	 * tags with no stored width leave it unchanged.
	 */
	private void updateBaseSize(){
		if(params.width>0){
			switch(params.type){
				case VVTagParams.VV_RIGHT:
				case VVTagParams.VV_WRONG:
					BASESIZE=params.width/2;
					break;
				case VVTagParams.VV_AUDIO:
				case VVTagParams.VV_VIDEO:
					BASESIZE=params.height/1.12f;
					break;
			}
		}
	}

	/**
	 * Sums each character's advance rounded up, so the result never falls short of the drawn
	 * width. For example, two characters of 7.2 px give 8 + 8 = 16. A null or empty string gives
	 * 0.
	 */
	public static int getTextWidth(Paint paint, String str) {
		int iRet = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}

	public void setOnTouchListener(OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}

	public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
		this.onCloseClickListener = onCloseClickListener;
	}
	
	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}
	
	/**
	 * Fired by every close button with the tag's tagid.
	 */
	public static interface OnCloseClickListener{
		void onCloseClick(String tagid);
	}
	
	/**
	 * play comes from the media icon; the text tag's edit icon always reports false.
	 */
	public static interface OnTagClickListener{
		void onTagClick(String tagid,boolean play);
	}
	
	public static interface OnTouchListener{
		void onToch(String tagid);
	}
	
}
