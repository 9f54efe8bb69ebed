/*
 * One rule of a conflict, read by Gson and passed between screens as a Parcelable, bundling the
 * step two goal, threat and ways with the step three/four Resolution and the step five Node.
 * writeToParcel writes nine fields with writeValue, except ways with writeList, and CREATOR reads
 * them back in the same order, so Goal, Threat, Resolution and Node are rebuilt through their own
 * CREATORs. setDefaultRule resets goal and threat to fresh objects carrying placeholder texts from
 * the shared conflict resources.
 */
package com.melreria.lib.model.conflict.step_two;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melreria.lib.conflict_resources.ConflictResourcesSingleton;
import com.melreria.lib.model.conflict.step_five.Node;
import com.melreria.lib.model.conflict.step_three.Resolution;
import com.melreria.lib.reponse.GetConflict.conflictresources.ConflictResources;

import java.util.ArrayList;

/**
 * One side of a conflict. type 1 is side a (mine), 0 is side b (theirs). It holds the goal and
 * threat of step two with its ways, the step three and four resolution and the step five node.
 */
public class Rule implements Parcelable {

    private static final long serialVersionUID = -1942873160379523641L;

    public static final Creator<Rule> CREATOR = new Creator<Rule>() {

        @Override
        @SuppressWarnings("unchecked")
        public Rule createFromParcel(Parcel in) {
            Rule instance = new Rule();
            // Each read mirrors one write in writeToParcel at the same position; a new field must
            // be added to both methods at the same place. Nested Parcelables are located through
            // the class loader passed to each read.
            instance.pkRLId = (Integer) in.readValue((int.class.getClassLoader()));
            instance.id = (String) in.readValue((String.class.getClassLoader()));
            instance.type = (Integer) in.readValue((int.class.getClassLoader()));
            instance.goal = (Goal) in.readValue((Goal.class.getClassLoader()));
            instance.threat = (Threat) in.readValue((Threat.class.getClassLoader()));
            // The boolean was boxed as Boolean by writeValue; boolean.class.getClassLoader() is
            // null, which readValue accepts for built-in types like this.
            instance.isChecked = (Boolean) in.readValue((boolean.class.getClassLoader()));
            // Unchecked raw list from readArrayList; a ways list written as null comes back null.
            instance.ways = in.readArrayList((Way.class.getClassLoader()));
            instance.resolution = (Resolution) in.readValue((Resolution.class.getClassLoader()));
            instance.node = (Node) in.readValue((Node.class.getClassLoader()));
            return instance;
        }

        @Override
        public Rule[] newArray(int size) {
            return (new Rule[size]);
        }

    };

    private int pkRLId;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("goal")
    private Goal goal = new Goal();

    @Expose
    @SerializedName("threat")
    private Threat threat = new Threat();

    @Expose
    @SerializedName("isChecked")
    private boolean isChecked;

    /**
     * Unlike goal, threat, resolution and node, ways has no initializer and is null until set.
     */
    @Expose
    @SerializedName("ways")
    private ArrayList<Way> ways;

    @Expose
    @SerializedName("resolution")
    private Resolution resolution = new Resolution();

    @Expose
    @SerializedName("node")
    private Node node = new Node();

    /**
     * Gives the goal and threat the placeholder texts of the rule at this position, 0 for the first
     * rule and 1 for the second.
     */
    public void setDefaultRule(Context context, int type) {
        // Fresh objects replace the current goal and threat, so any value, details or id they held
        // is dropped; if resources is null they remain empty objects with a null defaultValue.
        goal = new Goal();
        threat = new Threat();
        ConflictResourcesSingleton.getInstance(context);
        ConflictResources resources = ConflictResourcesSingleton.mConflictResources;
        if (resources != null) {
            // The argument type 0 selects the Rule1 texts and any other value the Rule2 texts,
            // e.g. 1 gives getDefaultNodeTitleRule2Goal and getDefaultNodeTitleRule2Threat. Only
            // the argument is used; the type field is not changed.
            if (type == 0) {
                goal.setDefaultValue(resources.getDefaultNodeTitleRule1Goal());
                threat.setDefaultValue(resources.getDefaultNodeTitleRule1Threat());
            } else {
                goal.setDefaultValue(resources.getDefaultNodeTitleRule2Goal());
                threat.setDefaultValue(resources.getDefaultNodeTitleRule2Threat());
            }
        }
    }

    public int getPkRLId() {
        return pkRLId;
    }

    public void setPkRLId(int pkRLId) {
        this.pkRLId = pkRLId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Goal getGoal() {
        return goal;
    }

    public void setGoal(Goal goal) {
        this.goal = goal;
    }

    public Threat getThreat() {
        return threat;
    }

    public void setThreat(Threat threat) {
        this.threat = threat;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public ArrayList<Way> getWays() {
        return ways;
    }

    public void setWays(ArrayList<Way> ways) {
        this.ways = ways;
    }

    public Resolution getResolution() {
        return resolution;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(pkRLId);
        dest.writeValue(id);
        dest.writeValue(type);
        dest.writeValue(goal);
        dest.writeValue(threat);
        dest.writeValue(isChecked);
        dest.writeList(ways);
        dest.writeValue(resolution);
        dest.writeValue(node);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
