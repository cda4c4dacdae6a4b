/*
 * Base type for serializable filter conditions that render themselves as query text.
 */
package com.pelrolio.personalaccounting.database.helper;

import java.io.Serializable;

public abstract class Filter  implements Serializable
{
   public abstract String getFilterString() ;
}
