package com.lanrefen.healson.archive.choose;

import com.lanrefen.healson.load.ObjectRequest;

/**
 * Reply of adding or updating a family member.
 */
public class AddFamilyBean extends ObjectRequest<AddFamilyBean> {
}
