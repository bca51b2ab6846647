package com.eltavan.DarkShrine;

public final class R {
	public static final class attr {
	}
	public static final class drawable {
		public static final int icon=0x7f020000;
	}
	public static final class layout {
		public static final int intro=0x7f030000;
		public static final int main=0x7f030001;
	}
	public static final class raw {
		public static final int battle1bgm=0x7f040000;
		public static final int battle2bgm=0x7f040001;
		public static final int battle3bgm=0x7f040002;
		public static final int battle4bgm=0x7f040003;
		public static final int battle5bgm=0x7f040004;
		public static final int battlestart=0x7f040005;
		public static final int beardie=0x7f040006;
		public static final int bossmagic=0x7f040007;
		public static final int company=0x7f040008;
		public static final int crisisbgm=0x7f040009;
		public static final int cursormenu=0x7f04000a;
		public static final int damage2little=0x7f04000b;
		public static final int damage2middle=0x7f04000c;
		public static final int damage3middle=0x7f04000d;
		public static final int damagelittle=0x7f04000e;
		public static final int damagemiddle=0x7f04000f;
		public static final int damagestrong=0x7f040010;
		public static final int dikdie=0x7f040011;
		public static final int fishdie=0x7f040012;
		public static final int getdarkstar=0x7f040013;
		public static final int getitem=0x7f040014;
		public static final int getluxury=0x7f040015;
		public static final int golemdie=0x7f040016;
		public static final int heroattack1=0x7f040017;
		public static final int heroattack2=0x7f040018;
		public static final int herodamage=0x7f040019;
		public static final int hotdogcompany=0x7f04001a;
		public static final int joinstage=0x7f04001b;
		public static final int levelup=0x7f04001c;
		public static final int magiccircle=0x7f04001d;
		public static final int magicheal=0x7f04001e;
		public static final int magicice=0x7f04001f;
		public static final int magicstone=0x7f040020;
		public static final int matrix=0x7f040021;
		public static final int monsterregen=0x7f040022;
		public static final int mysterybgm=0x7f040023;
		public static final int normaleventbgm=0x7f040024;
		public static final int orcdie=0x7f040025;
		public static final int rabbitdie=0x7f040026;
		public static final int sasindie=0x7f040027;
		public static final int selectmenu=0x7f040028;
		public static final int shout=0x7f040029;
		public static final int titlebgm=0x7f04002a;
		public static final int tutorialtooltip=0x7f04002b;
		public static final int usepotion=0x7f04002c;
		public static final int wheeltornado=0x7f04002d;
		public static final int zombiedie=0x7f04002e;
		public static final int zslash=0x7f04002f;
	}
	public static final class string {
		public static final int app_name=0x7f050001;
		public static final int hello=0x7f050000;
	}
}
