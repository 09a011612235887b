/*
 * Keeps one shared registry of live Activity instances keyed by their class name, so callers can
 * check whether a screen is open and finish one or all of them from anywhere. addActivity stores
 * an entry and isActivityAlive looks it up. The two finishActivity overloads each drop one entry
 * and finish that activity, and exit finishes and clears every entry. Each mutator prints the
 * stack trace of any exception and swallows it, and the addActivity and finishActivity calls also
 * log the cached class names.
 */
package com.auto.pad.ui.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.auto.pad.utils.L;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivityManager {

    private static ActivityManager instance = new ActivityManager();

    private ActivityManager(){}

    /**
     * The key is the fully qualified class name, so registering a second instance of the same
     * class replaces the first.
     */
    private Map<String, Activity> map = new HashMap<>();

    public static ActivityManager getInstance(){
        return instance;
    }

    public void addActivity(Activity activity){
        try {
            // A null activity throws here and is caught below, leaving the map unchanged.
            this.map.put(activity.getClass().getName(), activity);
            L.d("addActivity(Activity activity) end -> " + printActivity() + ", \n" + getAllActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isActivityAlive(String curActivityName){
        if(TextUtils.isEmpty(curActivityName)){
            return false;
        }
        return map.get(curActivityName) != null;
    }

    public void finishActivity(Activity activity){
        try {
            L.d("finishActivity(Activity activity)-> start-> " + printActivity() + ", \n" + getAllActivity());
            if(activity != null){
                // Removes the entry stored under this activity's class whichever instance it
                // holds, then finishes the passed instance even when no entry matched.
                for(String key : map.keySet()){
                    if(activity.getClass().getName().equals(key)){
                        map.remove(key);
                        // Stopping right after the remove keeps the for-each loop from touching
                        // the modified key set, which a HashMap would report with
                        // ConcurrentModificationException.
                        break;
                    }
                }

                activity.finish();
            }
            L.d("finishActivity(Activity activity)-> end-> " + printActivity() + ", \n" + getAllActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishActivity(String acName){
        try {
            L.d("finishActivity(String acName)-> start-> " + printActivity() + ", \n" + getAllActivity());

            if(acName != null){

                for(String key : map.keySet()){
                    if(acName.equals(key)){
                        if(map.get(key) != null){
                            map.get(key).finish();
                        }
                        map.remove(key);
                        break;
                    }
                }
            }
            L.d("finishActivity(String acName)-> end-> " + printActivity() + ", \n" + getAllActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exit() {
        try {
            Iterator<String> iterator = map.keySet().iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                Activity activity = map.get(key);
                if(activity != null){
                    activity.finish();
                }
                // Removing through the iterator is what lets the map shrink while it is being
                // walked.
                iterator.remove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String printActivity(){
        StringBuilder sb = new StringBuilder();
        for(String key : map.keySet()){
            // Each key gets a leading comma, so keys A and B give ",A,B".
            sb.append(",");
            sb.append(key);
        }
        return "缓存中Activity -> " + sb.toString();
    }

    public String getAllActivity(){
        return null;
    }

}
