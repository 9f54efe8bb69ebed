/*
 * Groups six sub-objects and a string id that Gson maps from JSON, plus an unannotated int pkNId.
 * Each sub-object field starts as a fresh empty instance. So a Node made with the no-arg
 * constructor, or parsed from JSON that lacks those keys, still returns non-null sub-objects. The
 * Parcelable pair writes and reads pkNId first, then the six sub-objects, then id. This order
 * differs from the declaration order, and it must match exactly between writeToParcel and
 * createFromParcel.
 */
package com.melreria.lib.model.conflict.step_five;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Node implements Parcelable {

    @SerializedName("necessaryAssumption")
    @Expose
    private NecessaryAssumption necessaryAssumption = new NecessaryAssumption();
    @SerializedName("strategy")
    @Expose
    private Strategy_ strategy = new Strategy_();
    @SerializedName("parallelAssumptions")
    @Expose
    private ParallelAssumptions parallelAssumptions = new ParallelAssumptions();
    @SerializedName("sufficiencyAssumptions")
    @Expose
    private SufficiencyAssumptions sufficiencyAssumptions = new SufficiencyAssumptions();
    @SerializedName("tactic")
    @Expose
    private Tactic__ tactic = new Tactic__();
    @SerializedName("title")
    @Expose
    private Title title = new Title();
    private static final long serialVersionUID = -8161531916273048687L;
    @SerializedName("id")
    @Expose
    private String id;
    private int pkNId;



    public final static Parcelable.Creator<Node> CREATOR = new Creator<Node>() {


        @SuppressWarnings({
                "unchecked"
        })
        public Node createFromParcel(Parcel in) {
            // The no-arg constructor runs the field initializers. Each readValue below then
            // replaces the default sub-object with the one from the parcel, which is null if null
            // was written.
            Node instance = new Node();
            instance.pkNId = ((int) in.readValue((int.class.getClassLoader())));
            // Each sub-object was written as a Parcelable with its class name. Passing the class
            // loader of its own type lets readValue find that type's CREATOR.
            instance.necessaryAssumption = ((NecessaryAssumption) in.readValue((NecessaryAssumption.class.getClassLoader())));
            instance.strategy = ((Strategy_) in.readValue((Strategy_.class.getClassLoader())));
            instance.parallelAssumptions = ((ParallelAssumptions) in.readValue((ParallelAssumptions.class.getClassLoader())));
            instance.sufficiencyAssumptions = ((SufficiencyAssumptions) in.readValue((SufficiencyAssumptions.class.getClassLoader())));
            instance.tactic = ((Tactic__) in.readValue((Tactic__.class.getClassLoader())));
            instance.title = ((Title) in.readValue((Title.class.getClassLoader())));
            instance.id = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public Node[] newArray(int size) {
            return (new Node[size]);
        }

    }
            ;

    public int getPkNId() {
        return pkNId;
    }

    public void setPkNId(int pkNId) {
        this.pkNId = pkNId;
    }

    public NecessaryAssumption getNecessaryAssumption() {
        return necessaryAssumption;
    }

    /**
     * The setters accept null and replace the default instance. The getters stay non-null only
     * while no null has been set or unparcelled.
     */
    public void setNecessaryAssumption(NecessaryAssumption necessaryAssumption) {
        this.necessaryAssumption = necessaryAssumption;
    }

    public Strategy_ getStrategy() {
        return strategy;
    }

    public void setStrategy(Strategy_ strategy) {
        this.strategy = strategy;
    }

    public ParallelAssumptions getParallelAssumptions() {
        return parallelAssumptions;
    }

    public void setParallelAssumptions(ParallelAssumptions parallelAssumptions) {
        this.parallelAssumptions = parallelAssumptions;
    }

    public SufficiencyAssumptions getSufficiencyAssumptions() {
        return sufficiencyAssumptions;
    }

    public void setSufficiencyAssumptions(SufficiencyAssumptions sufficiencyAssumptions) {
        this.sufficiencyAssumptions = sufficiencyAssumptions;
    }

    public Tactic__ getTactic() {
        return tactic;
    }

    public void setTactic(Tactic__ tactic) {
        this.tactic = tactic;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(pkNId);
        dest.writeValue(necessaryAssumption);
        dest.writeValue(strategy);
        dest.writeValue(parallelAssumptions);
        dest.writeValue(sufficiencyAssumptions);
        dest.writeValue(tactic);
        dest.writeValue(title);
        dest.writeValue(id);
    }

    public int describeContents() {
        return  0;
    }

}
