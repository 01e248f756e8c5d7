/*
 * Gson body of playSound and playDogSound; res has no annotation, so it reads the JSON key res.
 */
package com.daltedex.feature.model;

import java.io.Serializable;

public class PlaySoundModel implements Serializable {
    //    [0 不播, -1 播默认音频，1,2,3 播对应奖励音频]
    public String res;
}
