package com.torrenor.ozzy.c2m;

public class Badge {

    int count = -1;
    int textResouceId;
    int imageResourceId;
    String text;
    boolean disabled = false;

}
