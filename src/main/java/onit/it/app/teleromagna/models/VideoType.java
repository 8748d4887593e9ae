package onit.it.app.teleromagna.models;

public enum  VideoType {
    VIMEO,
    YOUTUBE,
    INTEGRATED;

    /**
     * Any code other than "VM", "Y" or "I" returns null; a null code throws NullPointerException
     * in the switch.
     */
    public static VideoType getVideoTypeFromString(String videoType){

        switch (videoType){
            case  "VM":
                return VIMEO;
            case  "Y":
                return YOUTUBE;
            case "I":
                return INTEGRATED;
        }

        return null;
    }

}
