/*
 * Holds one user notice: an ID, message text, a list of actions and a background colour string.
 * The content-click and close-click actions can be set directly. When they are not set, their
 * getters search the action list for the first entry of type 1 or 2 and cache it. getBackground
 * turns the colour string into an Android colour int, and hasClose depends on the close-action
 * lookup.
 */
package com.belrador.dorvezo.entity;

import android.graphics.Color;

import java.util.ArrayList;

public class UserNoticesEntity {
    public String getNoticeID() {
        return NoticeID;
    }

    public void setNoticeID(String noticeID) {
        NoticeID = noticeID;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public ArrayList<ActionInfo> getActions() {
        return Actions;
    }

    public void setActions(ArrayList<ActionInfo> actions) {
        Actions = actions;
    }

    public void setOnCloseClickedAction(ActionInfo onCloseClickedAction) {
        this.onCloseClickedAction = onCloseClickedAction;
    }

    public void setOnContentClickedAction(ActionInfo onContentClickedAction) {
        this.onContentClickedAction = onContentClickedAction;
    }

    public String getBackgroundColor() {
        return BackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        BackgroundColor = backgroundColor;
    }
    private String NoticeID;
    private String Message;
    private ArrayList<ActionInfo> Actions;
    private ActionInfo onContentClickedAction;
    private ActionInfo onCloseClickedAction;
    private String BackgroundColor;

    public UserNoticesEntity(){

    }
    /**
     * Scans Actions only while the field is null, and keeps the first match. For example, with
     * types [2, 1, 1] it picks the second entry. If Actions is null or empty, or holds no type 1
     * entry, it returns null and scans again on the next call.
     */
    public ActionInfo getOnContentClickedAction(){
        if(onContentClickedAction == null){
            if (Actions != null && Actions.size() != 0){
                for (ActionInfo action: Actions
                     ) {
                    if (action.ActionType == 1){
                        onContentClickedAction = action;
                        break;
                    }
                }
            }
        }
        return onContentClickedAction;
    }

    /**
     * Works the same way as the content lookup, but matches ActionType 2. With types [1, 2, 2] it
     * caches the second entry.
     */
    public ActionInfo getOnCloseClickedAction() {
        if (onCloseClickedAction == null) {
            if (Actions != null && Actions.size() != 0){
                for (ActionInfo action:
                        Actions) {
                    if (action.ActionType == 2){
                        onCloseClickedAction = action;
                        break;
                    }
                }
            }
        }
        return onCloseClickedAction;
    }

    /**
     * Color.parseColor throws for a null or unparsable string, and the catch turns both cases into
     * white. A string such as "#FF0000" yields opaque red.
     */
    public int getBackground(){

        try{
            return Color.parseColor(getBackgroundColor());
        }catch (Exception e){
            return  Color.WHITE;
        }


    }

    /**
     * Runs the lazy lookup, so a call can fill onCloseClickedAction as a side effect.
     */
    public boolean hasClose(){
        return getOnCloseClickedAction() != null;
    }

    /**
     * The getters above read only ActionType values 1 and 2; they skip entries with any other
     * value.
     */
    public static class ActionInfo {

        public int ActionType;
        public String ActionURL;
        public boolean NeedNotifyService;

    }
}
