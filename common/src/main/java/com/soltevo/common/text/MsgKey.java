/*
 * Enumerates the message keys for the text package, tied to the resource path named in @Bundle;
 * each constant stores its property name, and localize hands the constant and its parameters to
 * MessageBundle.
 */
package com.soltevo.common.text;

import com.soltevo.common.logging.Bundle;
import com.soltevo.common.logging.MessageBundle;
import com.soltevo.common.logging.MessageKey;

@Bundle("com/soltevo/common/text/text-messages")
public enum MsgKey implements MessageKey
{
    VARIABLE_ENGINE_JEXL_EXCEPTION("variableEngine.jexl.exception");
	
    private final String propertyName;
    
    private MsgKey(String propertyName)
	{
	    this.propertyName = propertyName;
	}
    
    public String getPropertyName()
    {
		return propertyName;
	} 

    public String localize(Object... params)
	{
	    return MessageBundle.localizeMessage(this, params);
	}
    
    /**
     * Scans every constant in turn; an unknown or null name matches none and raises
     * IllegalArgumentException instead of returning null.
     */
    public static MsgKey parseKey(String propertyName)
    {
        for (MsgKey testKey : MsgKey.values())
        {
            if (testKey.propertyName.equals(propertyName))
            {
                return testKey;
            }
        }
        throw new IllegalArgumentException(
                "No enum found in "+MsgKey.class.getName()+" for property name " + propertyName);
    }
}
