/*
 * Holds the mutable state of one tag: its type, content, position, size, text style, scale and
 * edit flags. VVTag reads this state and writes drag, resize and scale results back into it in
 * place, so the same object can be saved and later passed back to initialize.
 */
package net.calritix.vvview;

public class VVTagParams {
	public static final int VV_RIGHT=701001;
	public static final int VV_WRONG=701002;
	public static final int VV_AUDIO=702001;
	public static final int VV_VIDEO=702002;
	public static final int VV_TEXT=703001;

	public static final int STU_CLIENT=702003;
	public static final int TEA_CLIENT=702004;
	
	public int type;
	public String tagid;
	public String target;
    public int textColor;
	public float textSize;
	public float left;
	public float top;
	public float right;
	public float bottom;
	public float width;
	public float height;
	public float scale;
	public String text;

	public boolean editable=false;
	public boolean editmodel=false;
	public int client;
	
	public VVTagParams(int type){
		this(type,null,null);
	}
	
	/**
	 * Defaults the client to STU_CLIENT; the four-argument constructor lets the caller choose it.
	 */
	public VVTagParams(int type,String text,String target){
		this.type=type;
		this.text=text;
		this.target=target;
		client=STU_CLIENT;
	}
	
	public VVTagParams(int type,String text,String target,int client){
		this.type=type;
		this.text=text;
		this.target=target;
		this.client=client;
	}
	
}
