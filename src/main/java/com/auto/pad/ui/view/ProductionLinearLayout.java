/*
 * Shows a ten-step production progress bar built from an inflated layout of ten icons, ten labels
 * and nine connector views. The constructor binds all widgets once. productionProgress clamps the
 * step count and walks steps 1 to 10, and makeProgress repaints each step through the index
 * lookups getImageView, getTextView, getView and getImageRes. A reached step shows the shared
 * checked icon with a blue label and connector, while an unreached step shows its own numbered
 * icon with a white label and connector.
 */
package com.auto.pad.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.auto.pad.R;
import com.auto.pad.utils.L;
import com.auto.pad.utils.PictureUtils;

/**
 * 生产进度
 */
public class ProductionLinearLayout extends LinearLayout {

    /**
     * Nine connectors against ten steps; each lookup below maps a 1-based step index to one of
     * these fields.
     */
    private View view1, view2, view3, view4, view5, view6, view7, view8, view9;

    private AppCompatImageView img1, img2, img3, img4, img5, img6, img7, img8, img9, img10;

    private AppCompatTextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10;

    public ProductionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // ids below are looked up in them; an id missing from that layout leaves its field null.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_production_progress, this);

        img1 = view.findViewById(R.id.img_1);
        img2 = view.findViewById(R.id.img_2);
        img3 = view.findViewById(R.id.img_3);
        img4 = view.findViewById(R.id.img_4);
        img5 = view.findViewById(R.id.img_5);
        img6 = view.findViewById(R.id.img_6);
        img7 = view.findViewById(R.id.img_7);
        img8 = view.findViewById(R.id.img_8);
        img9 = view.findViewById(R.id.img_9);
        img10 = view.findViewById(R.id.img_10);

        tv1 = view.findViewById(R.id.tv_1);
        tv2 = view.findViewById(R.id.tv_2);
        tv3 = view.findViewById(R.id.tv_3);
        tv4 = view.findViewById(R.id.tv_4);
        tv5 = view.findViewById(R.id.tv_5);
        tv6 = view.findViewById(R.id.tv_6);
        tv7 = view.findViewById(R.id.tv_7);
        tv8 = view.findViewById(R.id.tv_8);
        tv9 = view.findViewById(R.id.tv_9);
        tv10 = view.findViewById(R.id.tv_10);

        view1 = view.findViewById(R.id.view_1);
        view2 = view.findViewById(R.id.view_2);
        view3 = view.findViewById(R.id.view_3);
        view4 = view.findViewById(R.id.view_4);
        view5 = view.findViewById(R.id.view_5);
        view6 = view.findViewById(R.id.view_6);
        view7 = view.findViewById(R.id.view_7);
        view8 = view.findViewById(R.id.view_8);
        view9 = view.findViewById(R.id.view_9);
    }

    /**
     * Step i counts as reached when progress >= i after clamping to 0..10; for example progress 4
     * marks steps 1 to 4 reached and 5 to 10 not, -3 leaves all unreached and 15 marks all ten
     * reached.
     */
    public void productionProgress(int progress){
        if(progress < 0){
            progress = 0;
        }else if(progress > 10){
            progress = 10;
        }

        for(int i=1; i<=10; i++){
            // Every step is repainted on each call, so lowering the progress from 7 to 3 turns
            // steps 4 to 7 back to their unreached look.
            makeProgress(i, progress >= i);
        }
    }

    /**
     * The icon is loaded through PictureUtils with the current context, while label and connector
     * colors come straight from resources; both branches set all three widgets of the step.
     */
    private void makeProgress(int index, boolean makeProgress){
        L.d("makeProgress-> " + index + ", make->" + makeProgress);

        if(makeProgress){
            PictureUtils.loadingPicture(getContext(), getImageView(index), R.mipmap.icon_make_checked);
            getTextView(index).setTextColor(getResources().getColor(R.color.color_0148D0));
            getView(index).setBackgroundColor(getResources().getColor(R.color.color_0148D0));
        }else{
            PictureUtils.loadingPicture(getContext(), getImageView(index), getImageRes(index));
            getTextView(index).setTextColor(getResources().getColor(R.color.white));
            getView(index).setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Only nine connector fields exist, so index 10 and any index outside 1 to 9 return view9, the
     * same view index 9 uses.
     */
    private View getView(int index){
        if(index == 1){
            return view1;
        }else if(index == 2){
            return view2;
        }else if(index == 3){
            return view3;
        }else if(index == 4){
            return view4;
        }else if(index == 5){
            return view5;
        }else if(index == 6){
            return view6;
        }else if(index == 7){
            return view7;
        }else if(index == 8){
            return view8;
        }else if(index == 9){
            return view9;
        }
        return view9;
    }

    /**
     * Indexes 1 to 10 map to tv1 to tv10; anything else falls back to tv10.
     */
    private AppCompatTextView getTextView(int index){
        if(index == 1){
            return tv1;
        }else if(index == 2){
            return tv2;
        }else if(index == 3){
            return tv3;
        }else if(index == 4){
            return tv4;
        }else if(index == 5){
            return tv5;
        }else if(index == 6){
            return tv6;
        }else if(index == 7){
            return tv7;
        }else if(index == 8){
            return tv8;
        }else if(index == 9){
            return tv9;
        }else if(index == 10){
            return tv10;
        }

        return tv10;
    }

    /**
     * Same mapping as getTextView but for the icons, with img10 as the fallback.
     */
    private AppCompatImageView getImageView(int index){
        if(index == 1){
            return img1;
        }else if(index == 2){
            return img2;
        }else if(index == 3){
            return img3;
        }else if(index == 4){
            return img4;
        }else if(index == 5){
            return img5;
        }else if(index == 6){
            return img6;
        }else if(index == 7){
            return img7;
        }else if(index == 8){
            return img8;
        }else if(index == 9){
            return img9;
        }else if(index == 10){
            return img10;
        }

        return img10;
    }

    /**
     * Gives the numbered icon an unreached step shows, e.g. index 3 gives icon_production_3;
     * indexes outside 1 to 10 get the tenth icon.
     */
    private int getImageRes(int index){
        if(index == 1){
            return R.mipmap.icon_production_1;
        }else if(index == 2){
            return R.mipmap.icon_production_2;
        }else if(index == 3){
            return R.mipmap.icon_production_3;
        }else if(index == 4){
            return R.mipmap.icon_production_4;
        }else if(index == 5){
            return R.mipmap.icon_production_5;
        }else if(index == 6){
            return R.mipmap.icon_production_6;
        }else if(index == 7){
            return R.mipmap.icon_production_7;
        }else if(index == 8){
            return R.mipmap.icon_production_8;
        }else if(index == 9){
            return R.mipmap.icon_production_9;
        }else if(index == 10){
            return R.mipmap.icon_production_10;
        }

        return R.mipmap.icon_production_10;
    }

}
