/*
 * Holds a strategy, a tactic and a risk plus two integer fields, and carries them across Android
 * parcels and Gson JSON. Each component starts as a fresh instance from its field initializer, and
 * setDefaultWay replaces all three with new ones filled through their own default setters from the
 * same context and ids. writeToParcel and CREATOR move the five values as one ordered sequence, so
 * both must change together. Only the three components carry @Expose, so a Gson instance that
 * requires that annotation leaves pkWId and type out of JSON.
 */
package com.melreria.lib.model.conflict.step_two;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Way implements Parcelable
{
    public static final Creator<Way> CREATOR = new Creator<Way>() {
        @Override
        public Way createFromParcel(Parcel in) {
            // Reads back in exactly the order writeToParcel wrote them: pkWId, strategy, tactic,
            // risk, type. Reordering either side breaks the casts.
            Way conflictComplaintRequest = new Way();
            Integer pkWId = (Integer) in.readValue(Integer.class.getClassLoader());
            conflictComplaintRequest.pkWId = pkWId;
            Strategy strategy = (Strategy) in.readValue(Strategy.class.getClassLoader());
            conflictComplaintRequest.strategy = strategy;
            Tactic tactic = (Tactic) in.readValue(Tactic.class.getClassLoader());
            conflictComplaintRequest.tactic = tactic;
            Risk risk = (Risk) in.readValue(Risk.class.getClassLoader());
            conflictComplaintRequest.risk = risk;
            Integer type = (Integer) in.readValue(Integer.class.getClassLoader());
            conflictComplaintRequest.type = type;
            return conflictComplaintRequest;
        }

        @Override
        public Way[] newArray(int size) {
            return (new Way[size]);
        }
    };
    private static final long serialVersionUID = 3650730784583801608L;
    private int pkWId;

    /**
     * Replaces rather than fills the existing components, so references handed out earlier by the
     * getters no longer belong to this Way.
     */
    public void setDefaultWay(Context context, int coupleId, int userId)
    {
        strategy = new Strategy();
        strategy.setDefaultStrategy(context,coupleId,userId);

        tactic = new Tactic();
        tactic.setDefaultTactic(context,coupleId,userId);

        risk = new Risk();
        risk.setDefaultRisk(context,coupleId,userId);
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    public Tactic getTactic() {
        return tactic;
    }

    public void setTactic(Tactic tactic) {
        this.tactic = tactic;
    }

    public Risk getRisk() {
        return risk;
    }

    public void setRisk(Risk risk) {
        this.risk = risk;
    }

    @Expose
    @SerializedName("strategy")
    private Strategy strategy =  new Strategy();

    @Expose
    @SerializedName("tactic")
    private Tactic tactic =  new Tactic();

    @Expose
    @SerializedName("risk")
    private Risk risk =  new Risk();
    private int type;


    public int getPkWId() {
        return pkWId;
    }

    public void setPkWId(int pkWId) {
        this.pkWId = pkWId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(pkWId);
        dest.writeValue(strategy);
        dest.writeValue(tactic);
        dest.writeValue(risk);
        dest.writeValue(type);
    }
}
