/*
 * Builds the text that summarises how a conflict step was resolved. When there are obstacles it
 * lists each one twice, first with its first value and then with its second value, each entry
 * tagged with its stakeholder. When there are none it falls back to the sufficiency assumptions of
 * the rule for the selected version.
 */
package com.melreria.decision_maker.utils;

import android.content.Context;

import com.melreria.decision_maker.R;
import com.melreria.lib.model.conflict.step_four.Obstacle;
import com.melreria.lib.model.conflict.step_one.ConflictVersion;

import java.util.List;

public class StepsUtils {

    /**
     * Returns the obstacle listing when mObstaclesList has items. Otherwise it returns the current
     * rule's sufficiency assumptions, or "" when they are null, empty or the text "null". In that
     * fallback mVersionList must not be null and mCurrentVersionPosition must be a valid index
     * into its rules.
     */
    public static String getResolvedContents(Context context, List<Obstacle> mObstaclesList , ConflictVersion mVersionList, int mCurrentVersionPosition){
        String obstacleItems = "";

        if (mObstaclesList != null && !mObstaclesList.isEmpty()){
            obstacleItems = "";
            StringBuilder sbObstacles = new StringBuilder(obstacleItems);
            for (int i = 0; i < mObstaclesList.size(); i++) {
                // Each entry starts on its own line, numbered from 1. Two obstacles give the lines
                // obs1, obs2, io1, io2, and the result begins with a newline.
                sbObstacles.append("\n" + context.getString(R.string.obs) + (i + 1) + ")");
                // A null stakeholder value drops the name and its leading space, but the " : "
                // separator is still added.
                sbObstacles.append(mObstaclesList.get(i).getStakeholder().getValue() != null? " " + mObstaclesList.get(i).getStakeholder().getValue() : "");
                sbObstacles.append(" : ");
                sbObstacles.append(mObstaclesList.get(i).getValue1().getValue() != null? mObstaclesList.get(i).getValue1().getValue() : "");
            }

            // The second pass walks the same obstacles again in the same order, so io numbers
            // match the obs numbers above.
            for (int i = 0; i < mObstaclesList.size(); i++) {
                sbObstacles.append("\n" + context.getString(R.string.io) + (i + 1) + ")");
                sbObstacles.append(mObstaclesList.get(i).getStakeholder().getValue() != null? " " + mObstaclesList.get(i).getStakeholder().getValue() : "");
                sbObstacles.append(" : ");
                sbObstacles.append(mObstaclesList.get(i).getValue2().getValue() != null? mObstaclesList.get(i).getValue2().getValue() : "");
            }

            obstacleItems = sbObstacles.toString();

        }else {

            String rules = "";

            // Besides null and empty, the literal text "null" in any letter case is also treated
            // as no value and gives "".
            if (mVersionList.getRules().get(mCurrentVersionPosition).getNode().getSufficiencyAssumptions() != null
                    && mVersionList.getRules().get(mCurrentVersionPosition).getNode().getSufficiencyAssumptions().getValue() != null
                    && !mVersionList.getRules().get(mCurrentVersionPosition).getNode().getSufficiencyAssumptions().getValue().equals("")
                    && !mVersionList.getRules().get(mCurrentVersionPosition).getNode().getSufficiencyAssumptions().getValue().equalsIgnoreCase("null")) {
                rules = mVersionList.getRules().get(mCurrentVersionPosition).getNode().getSufficiencyAssumptions().getValue();
            }

            obstacleItems = rules;
        }

        return obstacleItems;
    }
}
