/*
 * Works out whether a display notch lies in each of nine screen regions and reports it for each
 * region as the string true or false. On Android P and later, InitLiuhai registers a
 * NotchInfoHelper callback that reads the DisplayCutout safe insets. Earlier versions, and
 * getScreenNotch when no result has arrived, fall back to the device-specific probes combined in
 * GetLiuHai. Results live in the static notchExist array, and bNotchCallbacked records that it has
 * been filled, so later callbacks and queries reuse the first result.
 */
package com.pelranor.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.List;

public class AndroidLiuHai {
    static String TAG="Notch";
    /**
     * One flag per region in SplitScreen order: 0–2 bottom row, 3–5 middle row, 6–8 top row, each
     * row left, centre, right, so 0, 3 and 6 form the left column.
     */
    static boolean[] notchExist={false,false,false,false,false,false,false,false,false};
    /**
     * Set by whichever source fills notchExist first; nothing here resets it, so only the first
     * result counts.
     */
    static boolean bNotchCallbacked=false;
    static String rectString(Rect rect)
    {
        String s="Rect(";
        s+="x:"+rect.left+",y:"+rect.top+",w:"+rect.width()+",h:"+rect.height()+")";
        s+=" poscenter(x:"+rect.centerX()+",y:"+rect.centerY()+")";
        return s;
    }
    static void clearNotchPos()
    {
        for(int i=0;i<notchExist.length;i++)
            notchExist[i]=false;
    }
    /**
     * out needs at least nine entries; missing ones are allocated and all are emptied first, so a
     * zero-area screen leaves nine empty rects.
     */
    static  void SplitScreen(Rect scr,Rect[] out)
    {
        int i;
        for(i=0;i<out.length;i++)
        {
            if(out[i]==null)out[i]=new Rect();
            out[i].setEmpty();
        }
        int w=scr.width(),h=scr.height();
        if(w*h==0)
            return;
        // Columns and rows split 25/50/25, with the rounding remainder going to the last part,
        // e.g. w=1080 gives 270, 540 and 270, and h=2340 gives rows 0–585, 585–1755 and 1755–2340.
        int     w1=(int)(w*0.25f),w2=(int)(w*0.5f);

        int     w3=w-w1-w2;
        int h1=(int)(h*0.25f),h2=(int)(h*0.5f);
        int h3=h-h1-h2;
        int xslot[]=new int[4];
        int yslot[]=new int[4];
        xslot[0]=0;
        xslot[1]=w1;
        xslot[2]=w1+w2;
        xslot[3]=w;
        // yslot runs from bottom to top, so out[0..2] take the bottom band and out[6..8] the top
        // band.
        yslot[0]=h1+h2;
        yslot[1]=h1+h2+h3;
        yslot[2]=h1;
        yslot[3]=0;
        out[0].set(xslot[0],yslot[0],xslot[1],yslot[1]);
        out[1].set(xslot[1],yslot[0],xslot[2],yslot[1]);
        out[2].set(xslot[2],yslot[0],xslot[3],yslot[1]);

        out[3].set(xslot[0],yslot[2],xslot[1],yslot[0]);
        out[4].set(xslot[1],yslot[2],xslot[2],yslot[0]);
        out[5].set(xslot[2],yslot[2],xslot[3],yslot[0]);

        out[6].set(xslot[0],yslot[3],xslot[1],yslot[2]);
        out[7].set(xslot[1],yslot[3],xslot[2],yslot[2]);
        out[8].set(xslot[2],yslot[3],xslot[3],yslot[2]);
        for(i=0;i<out.length;i++)
        {
            Log.e(TAG, "split:"+i+" "+rectString(out[i]));
        }
    }
    static  void checkScreenNotch( Rect[] split,Rect notch, boolean[]out)
    {
        // A region counts if it overlaps the notch at all; Rect.intersect also shrinks split[i] to
        // that overlap when they meet, so the split rects change during this call.
        for(int i=0;i<split.length;i++)
            if(split[i].contains(notch)||split[i].intersect(notch))
                out[i]=true;
    }
    public static void InitLiuhai(final Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotchInfoHelper.INotchInfoCallback notchInfoCallback= new NotchInfoHelper.INotchInfoCallback() {
                @Override
                public void onApplyWindowInsets(Rect rect, Object windowInsets) {
                    DisplayCutout cutout = (DisplayCutout)windowInsets;
                    // A null cutout leaves the flag false, so a later getScreenNotch still falls
                    // back to the probes.
                    if(cutout!=null&&!bNotchCallbacked){
                        clearNotchPos();

                            List<Rect> boundingRects= cutout.getBoundingRects();
                            if(boundingRects == null||boundingRects.size() == 0){
                                Log.e(TAG, "不是刘海屏");
                            }else{
                                int[] safePos = new int[4];
//                                    屏幕中不应该被遮挡的区域
                                safePos[0] = cutout.getSafeInsetBottom();
                                safePos[1] = cutout.getSafeInsetLeft();
                                safePos[2] = cutout.getSafeInsetRight();
                                safePos[3] = cutout.getSafeInsetTop();
                                // Only side insets mark regions: a left inset marks the left
                                // column, a right inset marks the right column, and top or bottom
                                // insets mark none.
                                if(cutout.getSafeInsetLeft()>0)
                                {
                                    notchExist[0]=true;
                                    notchExist[3]=true;
                                    notchExist[6]=true;
                                }
                                if(cutout.getSafeInsetRight()>0)
                                {
                                    notchExist[2]=true;
                                    notchExist[5]=true;
                                    notchExist[8]=true;
                                }

                            }
                        bNotchCallbacked=true;
                    }
                    return;
                }
            };
            NotchInfoHelper.AddCallback(notchInfoCallback,true);

            return;
        }
        else
        {
            clearNotchPos();
            String s= GetLiuHai(activity);
            // GetLiuHai returns a digit from 0 to 4; any nonzero code marks only the left column,
            // and a failed parse leaves level at 0.
            int level=0;
            try
            {
                level=Integer.parseInt(s);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            if(level>0)
            {
                notchExist[0]=true;
                notchExist[3]=true;
                notchExist[6]=true;
            }
            bNotchCallbacked=true;
            return;
        }
    }
    public static String getScreenNotch(String index,Context mainActivity){
        // Blocks the calling thread for one second to give the P-and-later callback time to
        // arrive; the fallback below then sets the flag, so later calls do not wait.
        if(bNotchCallbacked==false)
        {
            try {
                Thread.sleep(1000);//rect 要延迟测试
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(bNotchCallbacked==false)
        {
            bNotchCallbacked=true;
            clearNotchPos();
            String s= GetLiuHai(mainActivity);
            int level=0;
            try
            {
                level=Integer.parseInt(s);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            if(level>0)
            {
                notchExist[0]=true;
                notchExist[3]=true;
                notchExist[6]=true;
            }
        }
        String s = "false";
        if(index!=null)
        {
            // A non-numeric index throws NumberFormatException; numbers outside 0–8 return false.
            int pos=Integer.parseInt(index);
            if(pos>=0&&pos<9&&notchExist[pos])
            {
                s="true";
            }
        }

        Log.e(TAG, "getScreenNotch:"+index+" = "+s);
        return s;
    }
    public static void IniFullScreen(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On P and later the context must be an Activity or the cast throws; SHORT_EDGES lets
            // content extend into the cutout on the screen's short edges.
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }
    public static String GetLiuHai(Context mainActivity)
    {
        // Tries the probes in order and returns the code of the first that reports a notch: 1
        // reflection, 2 system feature, 3 system property, 4 SysProp check, and 0 for none.
        return huaweiHasNotchInScreen(mainActivity)?"1"
                :IfSystemFeatureContainLiuhai(mainActivity)?"2"
                :xiaoMHasNotchInScreenn()?"3"

                :SysProp.vivoIsFeatureSupport() ? "4":"0";


    }
    /**
     * 小米刘海屏判断.
     *
     * @return true if ro.miui.notch is 1
     */
    private static boolean xiaoMHasNotchInScreenn()
    {
        try {
            // A missing property or any error means no notch.
            if(SysProp.get("ro.miui.notch",0) == 1)
                return true;
        } catch (Exception e) {
        }
        return false;
    }
    /**
     * 通过反射机制识别刘海屏
     */
    private static boolean huaweiHasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            // Loads the device utility class by name at run time; a missing class or method, or
            // any other Throwable, leaves ret false.
            ClassLoader classLoader = context.getClassLoader();
            Class<?> libBeanClass = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = libBeanClass.getMethod("hasNotchInScreen");
            ret = (Boolean) get.invoke(libBeanClass);

        } catch (Throwable e) {
        }
        return ret;
    }
    private static boolean IfSystemFeatureContainLiuhai(Context mainActivity)
    {
        String[] allHasLiuhaiFeaters=
                {
                "com.oppo.feature.screen.heteromorphism",
                };
        String featurename="";
        try {
            // Returns true on the first listed feature the package manager reports; an exception
            // is printed and treated as no notch.
            for(String name : allHasLiuhaiFeaters)
            {
                featurename=name;
                System.out.printf("@BKBY@CheckScreenLiuHai ["+name+"]");
                if(mainActivity.getPackageManager().hasSystemFeature(name) == true)
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.printf("CheckScreenLiuHai ["+e.toString()+"]:"+"mainActivity.getPackageManager().hasSystemFeature(+"+featurename+")");
        }
        return false;
    }
}
