/*
 * Maps a Java value to a one-character type code from Const. The codes separate boxed scalars,
 * primitive arrays, boxed arrays, collections and other objects. The helper methods then sort
 * array codes into kinds by comparing them with OG and 'a'.
 */
package org.cytetor.client.basicrpc.codec;

import java.util.Collection;
import java.util.Date;

public class Type implements Const{

	public static final char get(
		final Object value
	){
		// The checks run in order and the first match wins, so each specific array type is tested
		// before the general Object[] case.
		if( value instanceof String){
			return OS;	
		}else if( value instanceof String[]){
			return TS;	
		}else if( value instanceof Integer){
			return OI;	
		}else if( value instanceof int[]){
			return Ti;	
		}else if( value instanceof Integer[]){
			return TI;	
		}else if( value instanceof Boolean){
			return OB;	
		}else if( value instanceof boolean[]){
			return Tb;	
		}else if( value instanceof Boolean[]){
			return TB;	
		}else if( value instanceof Double){
			return OD;	
		}else if( value instanceof double[]){
			return Td;	
		}else if( value instanceof Double[]){
			return TD;	
		}else if( value instanceof Byte){
			return OY;
		}else if( value instanceof byte[]){
			return Ty;
		}else if( value instanceof Byte[]){
			return TY;
		}else if( value instanceof Date){
			return OT;
		}else if( value instanceof Date[]){
			return TT;
		}else if( value instanceof Long){
			return OG;
		}else if( value instanceof long[]){
			return Tg;
		}else if( value instanceof Long[]){
			return TG;
		}else if( value instanceof Collection){
			return TL;
		}else if( value instanceof Float){
			return OF;	
		}else if( value instanceof float[]){
			return Tf;	
		}else if( value instanceof Float[]){
			return TF;	
		}else if( value instanceof Character){
			return OC;	
		}else if( value instanceof char[]){
			return Tc;	
		}else if( value instanceof Character[]){
			return TC;	
		}else if( value instanceof Short){
			return OH;	
		}else if( value instanceof short[]){
			return Th;	
		}else if( value instanceof Short[]){
			return TH;	
		}else if( value instanceof Object[]){
			return TO;
		}
		
		// A null value fails every instanceof test, so it also gets OO, as does any object that
		// matched nothing above.
		return OO;
	}
	
	// Array type codes are letters above 'A'; upper case for object arrays,
	// lower case for primitive arrays.
	static final boolean isArray(
		final char type
	){
		// Any code above OG counts as an array, whether it is an object array or a primitive
		// array.
		return type > OG;
	}

	static final boolean isObjectArray(
		final char type
	){
		// Object-array codes lie strictly between OG and 'a'.
		return (type > OG) && (type < 'a');
	}

	static final boolean isPrimitiveArray(
		final char type
	){
		return type >= 'a';
	}
}
