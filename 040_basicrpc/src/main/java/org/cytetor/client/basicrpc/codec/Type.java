package org.cytetor.client.basicrpc.codec;

import java.util.Collection;
import java.util.Date;

public class Type implements Const{

	public static final char get(
		final Object value
	){
		if( value instanceof String){
			return '1';	
		}else if( value instanceof String[]){
			return 'S';	
		}else if( value instanceof Integer){
			return '2';	
		}else if( value instanceof int[]){
			return 'i';	
		}else if( value instanceof Integer[]){
			return 'I';	
		}else if( value instanceof Boolean){
			return '3';	
		}else if( value instanceof boolean[]){
			return 'b';	
		}else if( value instanceof Boolean[]){
			return 'B';	
		}else if( value instanceof Double){
			return '4';	
		}else if( value instanceof double[]){
			return 'd';	
		}else if( value instanceof Double[]){
			return 'D';	
		}else if( value instanceof Byte){
			return '5';
		}else if( value instanceof byte[]){
			return 'y';
		}else if( value instanceof Byte[]){
			return 'Y';
		}else if( value instanceof Date){
			return '9';
		}else if( value instanceof Date[]){
			return 'T';
		}else if( value instanceof Long){
			// 'A' sits on the array boundary but is excluded by the strict comparisons, so a
			// single Long is not treated as an array.
			return 'A';
		}else if( value instanceof long[]){
			return 'g';
		}else if( value instanceof Long[]){
			return 'G';
		}else if( value instanceof Collection){
			return 'L';
		}else if( value instanceof Float){
			return '6';	
		}else if( value instanceof float[]){
			return 'f';	
		}else if( value instanceof Float[]){
			return 'F';	
		}else if( value instanceof Character){
			return '7';	
		}else if( value instanceof char[]){
			return 'c';	
		}else if( value instanceof Character[]){
			return 'C';	
		}else if( value instanceof Short){
			return '8';	
		}else if( value instanceof short[]){
			return 'h';	
		}else if( value instanceof Short[]){
			return 'H';	
		}else if( value instanceof Object[]){
			return 'O';
		}
		
		// Null and any unmatched type both get '0'.
		return '0';
	}
	
	// Array type codes are letters above 'A'; upper case for object arrays,
	// lower case for primitive arrays.
	static final boolean isArray(
		final char type
	){
		return type > 'A';
	}

	static final boolean isObjectArray(
		final char type
	){
		// Collection's 'L' and Object[]'s 'O' also fall in this range.
		return (type > 'A') && (type < 'a');
	}

	static final boolean isPrimitiveArray(
		final char type
	){
		return type >= 'a';
	}
}
