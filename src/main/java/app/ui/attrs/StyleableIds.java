/*
 * Holds constant tables of integer attribute ids, grouped into int arrays, together with int
 * constants that give zero-based positions inside those arrays. The class declares no methods and
 * no instance fields, so everything is read through static references. An index constant is only
 * meaningful together with the array whose order it was taken from, as themedButton and its two
 * indices show. Within each array the ids run in ascending order, with the group of values near
 * 16.8 million ahead of the group near 2.13 billion. Inserting or removing an id therefore shifts
 * every later position, and any index pointing past that spot has to move with it.
 */
package app.ui.attrs;

/**
 * Styleable attribute id arrays and the indices of attributes within them.
 */
public abstract class StyleableIds {
    /**
     * Every index constant is a zero-based position written as a hexadecimal literal, so 0X19 here
     * is 25. The constants do not say which array they belong to, so check an index against its
     * array's length before reusing it. For example, 25 is a valid position in STYLEABLE_1, which
     * has 29 entries, but not in STYLEABLE_5, which has 6.
     */
    public static final int ATTR_INDEX_1 = 0X19;
    /**
     * Many constants share a value: 0X01 appears here and again in ATTR_INDEX_17, ATTR_INDEX_20
     * and ATTR_INDEX_36. Because each constant points into its own array, equal values do not mean
     * the same attribute, and a change to one must not be copied to the others.
     */
    public static final int ATTR_INDEX_2 = 0X01;
    public static final int ATTR_INDEX_3 = 0X08;
    public static final int ATTR_INDEX_4 = 0X09;
    public static final int ATTR_INDEX_5 = 0X06;
    /**
     * 0X2A is 42, so this position exists only in arrays of at least 43 entries. Among the arrays
     * below, only STYLEABLE_18 with 125 entries and STYLEABLE_87 with 62 are that long;
     * STYLEABLE_25, at 41 entries, is already too short.
     */
    public static final int ATTR_INDEX_6 = 0X2A;
    public static final int ATTR_INDEX_7 = 0X1A;
    public static final int ATTR_INDEX_8 = 0X07;
    public static final int ATTR_INDEX_9 = 0X2B;
    public static final int ATTR_INDEX_10 = 0X1B;
    /**
     * Index 0 selects the first id of an array, which is the smallest one given the ascending
     * order. In STYLEABLE_7, for example, position 0 holds 16842994, the array's only entry from
     * the smaller group.
     */
    public static final int ATTR_INDEX_11 = 0X00;
    public static final int ATTR_INDEX_12 = 0X08;
    public static final int ATTR_INDEX_13 = 0X2C;
    public static final int ATTR_INDEX_14 = 0X00;
    public static final int ATTR_INDEX_15 = 0X1C;
    public static final int ATTR_INDEX_16 = 0X00;
    public static final int ATTR_INDEX_17 = 0X01;
    public static final int ATTR_INDEX_18 = 0X09;
    public static final int ATTR_INDEX_19 = 0X2D;
    public static final int ATTR_INDEX_20 = 0X01;
    public static final int ATTR_INDEX_21 = 0X1D;
    public static final int ATTR_INDEX_22 = 0X02;
    public static final int ATTR_INDEX_23 = 0X0A;
    public static final int ATTR_INDEX_24 = 0X2E;
    public static final int ATTR_INDEX_25 = 0X02;
    public static final int ATTR_INDEX_26 = 0X1E;
    public static final int ATTR_INDEX_27 = 0X03;
    public static final int ATTR_INDEX_28 = 0X03;
    public static final int ATTR_INDEX_29 = 0X00;
    public static final int ATTR_INDEX_30 = 0X0C;
    public static final int ATTR_INDEX_31 = 0X2F;
    public static final int ATTR_INDEX_32 = 0X03;
    public static final int ATTR_INDEX_33 = 0X1F;
    public static final int ATTR_INDEX_34 = 0X05;
    public static final int ATTR_INDEX_35 = 0X04;
    public static final int ATTR_INDEX_36 = 0X01;
    public static final int ATTR_INDEX_37 = 0X0E;
    public static final int ATTR_INDEX_38 = 0X30;
    public static final int ATTR_INDEX_39 = 0X04;
    public static final int ATTR_INDEX_40 = 0X20;
    public static final int ATTR_INDEX_41 = 0X05;
    public static final int ATTR_INDEX_42 = 0X02;
    public static final int ATTR_INDEX_43 = 0X31;
    public static final int ATTR_INDEX_44 = 0X05;
    public static final int ATTR_INDEX_45 = 0X21;
    public static final int ATTR_INDEX_46 = 0X06;
    public static final int ATTR_INDEX_47 = 0X03;
    public static final int ATTR_INDEX_48 = 0X00;
    public static final int ATTR_INDEX_49 = 0X32;
    public static final int ATTR_INDEX_50 = 0X06;
    public static final int ATTR_INDEX_51 = 0X22;
    public static final int ATTR_INDEX_52 = 0X07;
    public static final int ATTR_INDEX_53 = 0X04;
    public static final int ATTR_INDEX_54 = 0X33;
    public static final int ATTR_INDEX_55 = 0X23;
    public static final int ATTR_INDEX_56 = 0X00;
    public static final int ATTR_INDEX_57 = 0X08;
    public static final int ATTR_INDEX_58 = 0X05;
    public static final int ATTR_INDEX_59 = 0X00;
    public static final int ATTR_INDEX_60 = 0X36;
    public static final int ATTR_INDEX_61 = 0X24;
    public static final int ATTR_INDEX_62 = 0X01;
    public static final int ATTR_INDEX_63 = 0X09;
    public static final int ATTR_INDEX_64 = 0X06;
    public static final int ATTR_INDEX_65 = 0X01;
    public static final int ATTR_INDEX_66 = 0X37;
    public static final int ATTR_INDEX_67 = 0X26;
    public static final int ATTR_INDEX_68 = 0X02;
    public static final int ATTR_INDEX_69 = 0X07;
    public static final int ATTR_INDEX_70 = 0X02;
    public static final int ATTR_INDEX_71 = 0X38;
    public static final int ATTR_INDEX_72 = 0X00;
    public static final int ATTR_INDEX_73 = 0X27;
    public static final int ATTR_INDEX_74 = 0X03;
    public static final int ATTR_INDEX_75 = 0X39;
    public static final int ATTR_INDEX_76 = 0X01;
    public static final int ATTR_INDEX_77 = 0X28;
    public static final int ATTR_INDEX_78 = 0X00;
    public static final int ATTR_INDEX_79 = 0X04;
    public static final int ATTR_INDEX_80 = 0X3A;
    public static final int ATTR_INDEX_81 = 0X02;
    public static final int ATTR_INDEX_82 = 0X01;
    public static final int ATTR_INDEX_83 = 0X05;
    public static final int ATTR_INDEX_84 = 0X3B;
    public static final int ATTR_INDEX_85 = 0X03;
    public static final int ATTR_INDEX_86 = 0X00;
    public static final int ATTR_INDEX_87 = 0X06;
    public static final int ATTR_INDEX_88 = 0X3C;
    public static final int ATTR_INDEX_89 = 0X04;
    public static final int ATTR_INDEX_90 = 0X01;
    public static final int ATTR_INDEX_91 = 0X00;
    public static final int ATTR_INDEX_92 = 0X07;
    /**
     * 0X3D is 61, the largest index in this list, and it is the last valid position of
     * STYLEABLE_87, whose 62 entries run from 0 to 61. If this index belongs to that array,
     * dropping any id from it would leave the index past its end.
     */
    public static final int ATTR_INDEX_93 = 0X3D;
    public static final int ATTR_INDEX_94 = 0X05;
    public static final int ATTR_INDEX_95 = 0X02;
    public static final int ATTR_INDEX_96 = 0X01;
    public static final int ATTR_INDEX_97 = 0X08;
    public static final int ATTR_INDEX_98 = 0X06;
    public static final int ATTR_INDEX_99 = 0X03;
    public static final int ATTR_INDEX_100 = 0X09;
    public static final int ATTR_INDEX_101 = 0X00;
    public static final int ATTR_INDEX_102 = 0X07;
    public static final int ATTR_INDEX_103 = 0X04;
    public static final int ATTR_INDEX_104 = 0X00;
    public static final int ATTR_INDEX_105 = 0X00;
    public static final int ATTR_INDEX_106 = 0X0A;
    public static final int ATTR_INDEX_107 = 0X01;
    public static final int ATTR_INDEX_108 = 0X08;
    public static final int ATTR_INDEX_109 = 0X05;
    public static final int ATTR_INDEX_110 = 0X01;
    public static final int ATTR_INDEX_111 = 0X01;
    public static final int ATTR_INDEX_112 = 0X0B;
    public static final int ATTR_INDEX_113 = 0X02;
    public static final int ATTR_INDEX_114 = 0X09;
    public static final int ATTR_INDEX_115 = 0X06;
    public static final int ATTR_INDEX_116 = 0X00;
    public static final int ATTR_INDEX_117 = 0X02;
    public static final int ATTR_INDEX_118 = 0X0C;
    public static final int ATTR_INDEX_119 = 0X0A;
    public static final int ATTR_INDEX_120 = 0X00;
    public static final int ATTR_INDEX_121 = 0X03;
    public static final int ATTR_INDEX_122 = 0X0D;
    public static final int ATTR_INDEX_123 = 0X0B;
    public static final int ATTR_INDEX_124 = 0X00;
    public static final int ATTR_INDEX_125 = 0X00;
    public static final int ATTR_INDEX_126 = 0X01;
    public static final int ATTR_INDEX_127 = 0X04;
    public static final int ATTR_INDEX_128 = 0X0E;
    public static final int ATTR_INDEX_129 = 0X01;
    public static final int ATTR_INDEX_130 = 0X01;
    public static final int ATTR_INDEX_131 = 0X05;
    public static final int ATTR_INDEX_132 = 0X0F;
    public static final int ATTR_INDEX_133 = 0X02;
    public static final int ATTR_INDEX_134 = 0X02;
    public static final int ATTR_INDEX_135 = 0X00;
    public static final int ATTR_INDEX_136 = 0X06;
    public static final int ATTR_INDEX_137 = 0X10;
    public static final int ATTR_INDEX_138 = 0X03;
    public static final int ATTR_INDEX_139 = 0X03;
    public static final int ATTR_INDEX_140 = 0X01;
    public static final int ATTR_INDEX_141 = 0X07;
    public static final int ATTR_INDEX_142 = 0X11;
    public static final int ATTR_INDEX_143 = 0X00;
    public static final int ATTR_INDEX_144 = 0X04;
    public static final int ATTR_INDEX_145 = 0X04;
    public static final int ATTR_INDEX_146 = 0X02;
    public static final int ATTR_INDEX_147 = 0X08;
    public static final int ATTR_INDEX_148 = 0X12;
    public static final int ATTR_INDEX_149 = 0X02;
    public static final int ATTR_INDEX_150 = 0X05;
    public static final int ATTR_INDEX_151 = 0X05;
    public static final int ATTR_INDEX_152 = 0X09;
    public static final int ATTR_INDEX_153 = 0X13;
    public static final int ATTR_INDEX_154 = 0X03;
    public static final int ATTR_INDEX_155 = 0X06;
    public static final int ATTR_INDEX_156 = 0X06;
    public static final int ATTR_INDEX_157 = 0X0A;
    public static final int ATTR_INDEX_158 = 0X14;
    public static final int ATTR_INDEX_159 = 0X04;
    public static final int ATTR_INDEX_160 = 0X07;
    public static final int ATTR_INDEX_161 = 0X07;
    public static final int ATTR_INDEX_162 = 0X0B;
    public static final int ATTR_INDEX_163 = 0X15;
    public static final int ATTR_INDEX_164 = 0X05;
    public static final int ATTR_INDEX_165 = 0X08;
    public static final int ATTR_INDEX_166 = 0X08;
    public static final int ATTR_INDEX_167 = 0X0C;
    public static final int ATTR_INDEX_168 = 0X16;
    public static final int ATTR_INDEX_169 = 0X06;
    public static final int ATTR_INDEX_170 = 0X09;
    public static final int ATTR_INDEX_171 = 0X09;
    public static final int ATTR_INDEX_172 = 0X0D;
    public static final int ATTR_INDEX_173 = 0X17;
    public static final int ATTR_INDEX_174 = 0X07;
    public static final int ATTR_INDEX_175 = 0X0A;
    public static final int ATTR_INDEX_176 = 0X0A;
    public static final int ATTR_INDEX_177 = 0X0E;
    public static final int ATTR_INDEX_178 = 0X18;
    public static final int ATTR_INDEX_179 = 0X08;
    public static final int ATTR_INDEX_180 = 0X0B;
    public static final int ATTR_INDEX_181 = 0X0B;
    public static final int ATTR_INDEX_182 = 0X0F;
    public static final int ATTR_INDEX_183 = 0X19;
    public static final int ATTR_INDEX_184 = 0X09;
    public static final int ATTR_INDEX_185 = 0X0C;
    public static final int ATTR_INDEX_186 = 0X0C;
    public static final int ATTR_INDEX_187 = 0X10;
    public static final int ATTR_INDEX_188 = 0X1A;
    public static final int ATTR_INDEX_189 = 0X00;
    public static final int ATTR_INDEX_190 = 0X0A;
    public static final int ATTR_INDEX_191 = 0X0D;
    public static final int ATTR_INDEX_192 = 0X0D;
    public static final int ATTR_INDEX_193 = 0X11;
    public static final int ATTR_INDEX_194 = 0X1B;
    public static final int ATTR_INDEX_195 = 0X01;
    public static final int ATTR_INDEX_196 = 0X0B;
    public static final int ATTR_INDEX_197 = 0X0E;
    public static final int ATTR_INDEX_198 = 0X0E;
    public static final int ATTR_INDEX_199 = 0X12;
    public static final int ATTR_INDEX_200 = 0X1C;
    public static final int ATTR_INDEX_201 = 0X02;
    public static final int ATTR_INDEX_202 = 0X0C;
    public static final int ATTR_INDEX_203 = 0X0F;
    public static final int ATTR_INDEX_204 = 0X0F;
    public static final int ATTR_INDEX_205 = 0X13;
    public static final int ATTR_INDEX_206 = 0X1D;
    public static final int ATTR_INDEX_207 = 0X03;
    public static final int ATTR_INDEX_208 = 0X0D;
    public static final int ATTR_INDEX_209 = 0X10;
    public static final int ATTR_INDEX_210 = 0X10;
    public static final int ATTR_INDEX_211 = 0X00;
    public static final int ATTR_INDEX_212 = 0X14;
    public static final int ATTR_INDEX_213 = 0X1E;
    public static final int ATTR_INDEX_214 = 0X04;
    public static final int ATTR_INDEX_215 = 0X0E;
    public static final int ATTR_INDEX_216 = 0X13;
    public static final int ATTR_INDEX_217 = 0X15;
    public static final int ATTR_INDEX_218 = 0X1F;
    public static final int ATTR_INDEX_219 = 0X05;
    public static final int ATTR_INDEX_220 = 0X0F;
    public static final int ATTR_INDEX_221 = 0X00;
    public static final int ATTR_INDEX_222 = 0X14;
    public static final int ATTR_INDEX_223 = 0X16;
    public static final int ATTR_INDEX_224 = 0X20;
    public static final int ATTR_INDEX_225 = 0X06;
    public static final int ATTR_INDEX_226 = 0X10;
    public static final int ATTR_INDEX_227 = 0X01;
    public static final int ATTR_INDEX_228 = 0X00;
    public static final int ATTR_INDEX_229 = 0X17;
    public static final int ATTR_INDEX_230 = 0X21;
    public static final int ATTR_INDEX_231 = 0X07;
    public static final int ATTR_INDEX_232 = 0X11;
    public static final int ATTR_INDEX_233 = 0X01;
    public static final int ATTR_INDEX_234 = 0X18;
    public static final int ATTR_INDEX_235 = 0X22;
    public static final int ATTR_INDEX_236 = 0X12;
    public static final int ATTR_INDEX_237 = 0X01;
    public static final int ATTR_INDEX_238 = 0X02;
    public static final int ATTR_INDEX_239 = 0X23;
    public static final int ATTR_INDEX_240 = 0X13;
    public static final int ATTR_INDEX_241 = 0X02;
    public static final int ATTR_INDEX_242 = 0X03;
    public static final int ATTR_INDEX_243 = 0X00;
    public static final int ATTR_INDEX_244 = 0X24;
    public static final int ATTR_INDEX_245 = 0X00;
    public static final int ATTR_INDEX_246 = 0X14;
    public static final int ATTR_INDEX_247 = 0X03;
    public static final int ATTR_INDEX_248 = 0X04;
    public static final int ATTR_INDEX_249 = 0X01;
    public static final int ATTR_INDEX_250 = 0X25;
    public static final int ATTR_INDEX_251 = 0X01;
    public static final int ATTR_INDEX_252 = 0X15;
    public static final int ATTR_INDEX_253 = 0X04;
    public static final int ATTR_INDEX_254 = 0X05;
    public static final int ATTR_INDEX_255 = 0X02;
    public static final int ATTR_INDEX_256 = 0X26;
    public static final int ATTR_INDEX_257 = 0X16;
    public static final int ATTR_INDEX_258 = 0X05;
    public static final int ATTR_INDEX_259 = 0X06;
    public static final int ATTR_INDEX_260 = 0X03;
    public static final int ATTR_INDEX_261 = 0X27;
    public static final int ATTR_INDEX_262 = 0X17;
    public static final int ATTR_INDEX_263 = 0X06;
    public static final int ATTR_INDEX_264 = 0X07;
    public static final int ATTR_INDEX_265 = 0X04;
    public static final int ATTR_INDEX_266 = 0X28;
    public static final int ATTR_INDEX_267 = 0X18;
    public static final int ATTR_INDEX_268 = 0X00;
    public static final int ATTR_INDEX_269 = 0X07;
    public static final int ATTR_INDEX_270 = 0X08;
    public static final int ATTR_INDEX_271 = 0X05;
    /**
     * 0X29 is 41, one past the last position of STYLEABLE_25 (41 entries, positions 0 to 40). Any
     * array this index is used with must have at least 42 entries, and only STYLEABLE_18 and
     * STYLEABLE_87 qualify.
     */
    public static final int ATTR_INDEX_272 = 0X29;

    /**
     * Holds 29 ids at positions 0 to 28, all from the larger group. Several ids recur in other
     * arrays at different positions. 2130903254 sits at position 3 here but at position 5 in
     * STYLEABLE_89, so an index taken from one array cannot be reused for the other.
     */
    public static final int[] STYLEABLE_1 = {
            2130903101, 2130903108, 2130903109, 2130903254, 2130903255, 2130903256, 2130903257, 2130903258, 2130903259, 2130903295, 2130903309, 2130903310, 2130903337, 2130903409,
            2130903415, 2130903421, 2130903422, 2130903425, 2130903437, 2130903451, 2130903584, 2130903636, 2130903678, 2130903686, 2130903687, 2130903798, 2130903801, 2130903884,
            2130903894
    };

    /**
     * A one-entry array can only be read at position 0. The same id 16842931 also opens
     * STYLEABLE_32 and STYLEABLE_46, where it is at position 0 too; that match is a coincidence of
     * ordering, not a shared index.
     */
    public static final int[] STYLEABLE_2 = {
            16842931
    };

    /**
     * The single id 16843071 also sits at position 0 of STYLEABLE_24 and at position 3 of
     * STYLEABLE_90.
     */
    public static final int[] STYLEABLE_3 = {
            16843071
    };

    /**
     * Empty, so no index constant is a valid position in it. Even index 0 throws
     * ArrayIndexOutOfBoundsException if used to read an element directly.
     */
    public final static int[] STYLEABLE_4 = new int[0];

    /**
     * Shares five of its six ids with STYLEABLE_1, differing only in 2130903218 at position 2. The
     * shared ids still land at different positions: 2130903409 is at 3 here but at 13 in
     * STYLEABLE_1.
     */
    public static final int[] STYLEABLE_5 = {
            2130903101, 2130903108, 2130903218, 2130903409, 2130903801, 2130903894
    };

    public static final int[] STYLEABLE_6 = {
            2130903358, 2130903438
    };

    /**
     * Eight entries: one smaller-group id at position 0, followed by seven larger-group ids at
     * positions 1 to 7.
     */
    public static final int[] STYLEABLE_7 = {
            16842994, 2130903157, 2130903158, 2130903572, 2130903573, 2130903633, 2130903751, 2130903753
    };

    /**
     * Contains the same six ids in the same order as STYLEABLE_79, but the two are separate array
     * objects. Writing an element of one is not seen through the other. Any index from 0 to 5
     * selects the same id in both.
     */
    public static final int[] STYLEABLE_8 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    public static final int[] STYLEABLE_9 = {
            16842960, 16843161
    };

    /**
     * 16843161 is at position 0 here, at position 1 in STYLEABLE_9, and is the only entry of
     * STYLEABLE_80.
     */
    public static final int[] STYLEABLE_10 = {
            16843161, 16843849, 16843850, 16843851
    };

    public static final int[] STYLEABLE_11 = {
            16842964, 16843919, 16844096, 2130903337, 2130903359, 2130903564, 2130903565, 2130903792
    };

    public static final int[] STYLEABLE_12 = {
            2130903786, 2130903787, 2130903789, 2130903790
    };

    public static final int[] STYLEABLE_13 = {
            2130903559, 2130903560
    };

    public static final int[] STYLEABLE_14 = {
            16843033, 2130903777, 2130903882, 2130903883
    };

    public static final int[] STYLEABLE_15 = {
            16843074, 2130903879, 2130903880, 2130903881
    };

    public static final int[] STYLEABLE_16 = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };

    /**
     * Twenty-one entries. Position 0 is the one smaller-group id, so larger-group ids fill
     * positions 1 to 20. Its last ids, 2130903837 and 2130903865, also close STYLEABLE_85, at
     * positions 14 and 15 there instead of 19 and 20 here.
     */
    public static final int[] STYLEABLE_17 = {
            16842804, 2130903096, 2130903097, 2130903098, 2130903099, 2130903100, 2130903321, 2130903322, 2130903323, 2130903324, 2130903326, 2130903327, 2130903328, 2130903329,
            2130903382, 2130903388, 2130903398, 2130903475, 2130903566, 2130903837, 2130903865
    };

    /**
     * The longest array here, with 125 entries at positions 0 to 124. Positions 0 and 1 hold the
     * two smaller-group ids, so the first larger-group id, 2130903040, is at position 2.
     */
    public static final int[] STYLEABLE_18 = {
            16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051,
            2130903052, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066,
            2130903067, 2130903068, 2130903069, 2130903070, 2130903074, 2130903075, 2130903076, 2130903077, 2130903078, 2130903094, 2130903133, 2130903150, 2130903151, 2130903152,
            2130903153, 2130903154, 2130903160, 2130903161, 2130903180, 2130903187, 2130903224, 2130903225, 2130903226, 2130903227, 2130903228, 2130903229, 2130903230, 2130903237,
            2130903238, 2130903245, 2130903267, 2130903306, 2130903307, 2130903308, 2130903314, 2130903316, 2130903331, 2130903332, 2130903334, 2130903335, 2130903336, 2130903421,
            2130903436, 2130903568, 2130903569, 2130903570, 2130903571, 2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903582,
            2130903655, 2130903656, 2130903657, 2130903677, 2130903679, 2130903691, 2130903693, 2130903694, 2130903695, 2130903731, 2130903732, 2130903733, 2130903734, 2130903773,
            2130903774, 2130903808, 2130903848, 2130903850, 2130903851, 2130903852, 2130903854, 2130903855, 2130903856, 2130903857, 2130903860, 2130903861, 2130903896, 2130903897,
            2130903898, 2130903899, 2130903949, 2130903958, 2130903959, 2130903960, 2130903961, 2130903962, 2130903963, 2130903964, 2130903965, 2130903966, 2130903967
    };

    public static final int[] STYLEABLE_19 = {
            2130903102, 2130903112, 2130903114, 2130903423, 2130903611, 2130903639, 2130903947
    };

    public static final int[] STYLEABLE_20 = {
            2130903110, 2130903337, 2130903369, 2130903370, 2130903371, 2130903372, 2130903373, 2130903416, 2130903649, 2130903651, 2130903652
    };

    public static final int[] STYLEABLE_21 = {
            2130903110, 2130903337, 2130903443, 2130903446, 2130903448, 2130903449, 2130903452, 2130903464, 2130903465, 2130903466, 2130903472, 2130903619
    };

    /**
     * Thirteen entries. The single smaller-group id 16843840 is at position 0, which puts
     * 2130903110 at position 1 here, while in STYLEABLE_20 and STYLEABLE_21 that same id is at
     * position 0.
     */
    public static final int[] STYLEABLE_22 = {
            16843840, 2130903110, 2130903120, 2130903121, 2130903122, 2130903123, 2130903124, 2130903126, 2130903127, 2130903128, 2130903403, 2130903736, 2130903739
    };

    public static final int[] STYLEABLE_23 = {
            2130903081
    };

    public static final int[] STYLEABLE_24 = {
            16843071, 16843072, 2130903171, 2130903172, 2130903173, 2130903175, 2130903176, 2130903177, 2130903260, 2130903261, 2130903262, 2130903263, 2130903264
    };

    /**
     * Forty-one entries at positions 0 to 40. The six smaller-group ids come first, so the first
     * larger-group id, 2130903183, is at position 6.
     */
    public static final int[] STYLEABLE_25 = {
            16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903183, 2130903184, 2130903185, 2130903186, 2130903188, 2130903189, 2130903190, 2130903192, 2130903193,
            2130903194, 2130903195, 2130903196, 2130903197, 2130903198, 2130903203, 2130903204, 2130903205, 2130903207, 2130903211, 2130903212, 2130903213, 2130903214, 2130903215,
            2130903216, 2130903217, 2130903350, 2130903414, 2130903426, 2130903430, 2130903702, 2130903736, 2130903739, 2130903748, 2130903862, 2130903866
    };

    public static final int[] STYLEABLE_26 = {
            2130903182, 2130903199, 2130903200, 2130903201, 2130903735, 2130903754, 2130903755
    };

    public static final int[] STYLEABLE_27 = {
            2130903221, 2130903222, 2130903265, 2130903360, 2130903361, 2130903362, 2130903363, 2130903364, 2130903365, 2130903366, 2130903615, 2130903725, 2130903727, 2130903793,
            2130903884, 2130903885, 2130903895
    };

    public static final int[] STYLEABLE_28 = {
            2130903488, 2130903489
    };

    public static final int[] STYLEABLE_29 = {
            16843173, 16843551, 2130903082
    };

    public static final int[] STYLEABLE_30 = {
            16843015, 2130903155, 2130903162, 2130903163
    };

    public static final int[] STYLEABLE_31 = {
            2130903469, 2130903791
    };

    public static final int[] STYLEABLE_32 = {
            16842931, 2130903485, 2130903486, 2130903487, 2130903531, 2130903544, 2130903545
    };

    public static final int[] STYLEABLE_33 = {
            2130903091, 2130903092, 2130903115, 2130903223, 2130903325, 2130903402, 2130903772, 2130903869
    };

    public static final int[] STYLEABLE_34 = {
            2130903337, 2130903367, 2130903414, 2130903748, 2130903752
    };

    public static final int[] STYLEABLE_35 = {
            2130903118, 2130903119
    };

    /**
     * Seventeen entries. 2130903337 is at position 4 here, while in STYLEABLE_20 and STYLEABLE_21
     * it is at position 1.
     */
    public static final int[] STYLEABLE_36 = {
            16842766, 2130903110, 2130903111, 2130903132, 2130903337, 2130903350, 2130903374, 2130903375, 2130903414, 2130903424, 2130903613, 2130903684, 2130903702, 2130903736,
            2130903739, 2130903748, 2130903943
    };

    /**
     * Its one id, 2130903118, is also position 0 of STYLEABLE_35.
     */
    public static final int[] STYLEABLE_37 = {
            2130903118
    };

    public static final int[] STYLEABLE_38 = {
            16842927, 16842948, 2130903301, 2130903460, 2130903482, 2130903567, 2130903957
    };

    public static final int[] STYLEABLE_39 = {
            2130903389, 2130903390, 2130903391, 2130903392, 2130903393, 2130903394, 2130903395
    };

    public static final int[] STYLEABLE_40 = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130903387, 2130903396, 2130903398, 2130903399, 2130903921
    };

    public static final int[] STYLEABLE_41 = {
            16843017, 16843264, 2130903400
    };

    public static final int[] STYLEABLE_42 = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
    };

    public static final int[] STYLEABLE_43 = {
            16843173, 16844052
    };

    /**
     * Holds the same three ids that fill positions 8, 9 and 10 of STYLEABLE_20. Here they are at
     * 0, 1 and 2, so indices for the two arrays differ by 8.
     */
    public static final int[] STYLEABLE_44 = {
            2130903649, 2130903651, 2130903652
    };

    public static final int[] STYLEABLE_45 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130903310, 2130903315, 2130903618, 2130903747
    };

    public static final int[] STYLEABLE_46 = {
            16842931, 16842996, 16842997, 16843137
    };

    public static final int[] STYLEABLE_47 = {
            16843436, 16843437
    };

    public static final int[] STYLEABLE_48 = {
            2130903103, 2130903104, 2130903105, 2130903106
    };

    public static final int[] STYLEABLE_49 = {
            2130903588, 2130903589, 2130903590, 2130903591, 2130903592
    };

    public static final int[] STYLEABLE_50 = {
            16843296
    };

    /**
     * Twenty-one entries. Six smaller-group ids are followed by fifteen larger-group ids. Its last
     * five ids, 2130903702 through 2130903795, also end STYLEABLE_55, but there 2130903788 sits
     * between them, which shifts the last two positions.
     */
    public static final int[] STYLEABLE_51 = {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903110, 2130903111, 2130903274, 2130903337, 2130903425, 2130903427, 2130903428, 2130903429, 2130903431,
            2130903432, 2130903702, 2130903736, 2130903739, 2130903794, 2130903795
    };

    public static final int[] STYLEABLE_52 = {
            2130903181, 2130903735, 2130903755
    };

    public static final int[] STYLEABLE_53 = {
            16843277, 2130903297, 2130903298, 2130903299, 2130903300, 2130903692, 2130903968, 2130903969, 2130903970
    };

    public static final int[] STYLEABLE_54 = {
            16843191, 16843192, 16843193, 16843194, 2130903444, 2130903453, 2130903454, 2130903461, 2130903462, 2130903466
    };

    public static final int[] STYLEABLE_55 = {
            16843237, 2130903174, 2130903183, 2130903185, 2130903702, 2130903736, 2130903739, 2130903788, 2130903794, 2130903795
    };

    /**
     * Has the same two ids as STYLEABLE_57 but is a distinct array object. themedButton below
     * refers to this very object, not to a copy.
     */
    public static final int[] STYLEABLE_56 = {
            2130903162, 2130903944
    };

    /**
     * Equal in contents to STYLEABLE_56, so an index of 0 or 1 selects the same id in either. Only
     * STYLEABLE_56 is the object reached through themedButton.
     */
    public static final int[] STYLEABLE_57 = {
            2130903162, 2130903944
    };

    /**
     * The attributes of app.ui.tint.MaterialThemeTextView: buttonTint at position 0 and
     * useMaterialThemeColors at position 1.
     */
    public static final int[] themedButton = STYLEABLE_56;
    /**
     * Position 0 of themedButton holds 2130903162. If the two entries of STYLEABLE_56 were
     * swapped, this constant would select the id that themedButtonUseMaterialThemeColors now
     * selects.
     */
    public static final int themedButtonTint = 0;
    /**
     * Position 1 holds 2130903944, the last and largest entry. The same id is the only entry of
     * STYLEABLE_82, where it sits at position 0 instead.
     */
    public static final int themedButtonUseMaterialThemeColors = 1;

    public static final int[] STYLEABLE_58 = {
            2130903736, 2130903739
    };

    public static final int[] STYLEABLE_59 = {
            16844159, 2130903566
    };

    public static final int[] STYLEABLE_60 = {
            16842804, 16844159, 2130903566
    };

    public static final int[] STYLEABLE_61 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };

    /**
     * Twenty-three entries. Positions 0 to 12 hold smaller-group ids and positions 13 to 22 hold
     * larger-group ids, starting with 2130903053.
     */
    public static final int[] STYLEABLE_62 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903053, 2130903071, 2130903073,
            2130903083, 2130903253, 2130903431, 2130903432, 2130903640, 2130903743, 2130903901
    };

    public static final int[] STYLEABLE_63 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903683, 2130903796
    };

    /**
     * Twenty-one entries, with three smaller-group ids at positions 0 to 2. Several ids also occur
     * in STYLEABLE_21 and STYLEABLE_54. For example, 2130903466 is position 19 here, 9 in
     * STYLEABLE_54 and 11 in STYLEABLE_21.
     */
    public static final int[] STYLEABLE_64 = {
            16842964, 16842973, 16843039, 2130903337, 2130903408, 2130903443, 2130903445, 2130903447, 2130903448, 2130903449, 2130903450, 2130903453, 2130903454, 2130903455, 2130903456,
            2130903457, 2130903458, 2130903459, 2130903463, 2130903466, 2130903619
    };

    public static final int[] STYLEABLE_65 = {
            16843126, 16843465, 2130903647
    };

    public static final int[] STYLEABLE_66 = {
            2130903785
    };

    public static final int[] STYLEABLE_67 = {
            2130903946
    };

    public static final int[] STYLEABLE_68 = {
            2130903648, 2130903654
    };

    public static final int[] STYLEABLE_69 = {
            16842948, 16842987, 16842993, 2130903376, 2130903377, 2130903378, 2130903379, 2130903380, 2130903483, 2130903701, 2130903761, 2130903778
    };

    public static final int[] STYLEABLE_70 = {
            2130903439
    };

    public static final int[] STYLEABLE_71 = {
            2130903125
    };

    public static final int[] STYLEABLE_72 = {
            16842970, 16843039, 16843296, 16843364, 2130903211, 2130903246, 2130903302, 2130903404, 2130903433, 2130903480, 2130903688, 2130903689, 2130903729, 2130903730, 2130903797,
            2130903805, 2130903951
    };

    public static final int[] STYLEABLE_73 = {
            2130903269, 2130903270, 2130903271, 2130903272, 2130903273, 2130903275, 2130903276, 2130903277, 2130903278, 2130903279
    };

    /**
     * The first two ids here are the whole of STYLEABLE_58, and all four also close STYLEABLE_51.
     */
    public static final int[] STYLEABLE_74 = {
            2130903736, 2130903739, 2130903794, 2130903795
    };

    public static final int[] STYLEABLE_75 = {
            16842766, 16842788, 16843078, 16843486, 16843487, 2130903405, 2130903406, 2130903470, 2130903471, 2130903870, 2130903871, 2130903872, 2130903876, 2130903877, 2130903878,
            2130903905, 2130903906, 2130903907, 2130903908
    };

    public static final int[] STYLEABLE_76 = {
            2130903758, 2130903759, 2130903760
    };

    public static final int[] STYLEABLE_77 = {
            16843039, 2130903072, 2130903087, 2130903107, 2130903110, 2130903111, 2130903337, 2130903609
    };

    public static final int[] STYLEABLE_78 = {
            16842930, 16843126, 16843131, 16843362, 2130903678
    };

    public static final int[] STYLEABLE_79 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * The single id 16843161 also appears in STYLEABLE_9 and STYLEABLE_10, at positions 1 and 0.
     */
    public static final int[] STYLEABLE_80 = {
            16843161
    };

    public static final int[] STYLEABLE_81 = {
            16843044, 16843045, 16843074, 2130903750, 2130903775, 2130903806, 2130903807, 2130903809, 2130903873, 2130903874, 2130903875, 2130903904, 2130903909, 2130903910
    };

    /**
     * Its one id, 2130903944, is position 1 of STYLEABLE_56 and STYLEABLE_57.
     */
    public static final int[] STYLEABLE_82 = {
            2130903944
    };

    public static final int[] STYLEABLE_83 = {
            16842754, 16842994, 16843087
    };

    /**
     * Twenty-five entries, all larger-group ids. Positions 0 to 21 hold the consecutive ids
     * 2130903810 to 2130903831, and positions 22 to 24 hold 2130903833 to 2130903835. So id minus
     * 2130903810 gives the position only up to position 21. For example, 2130903833 is at 22, not
     * 23.
     */
    public static final int[] STYLEABLE_84 = {
            2130903810, 2130903811, 2130903812, 2130903813, 2130903814, 2130903815, 2130903816, 2130903817, 2130903818, 2130903819, 2130903820, 2130903821, 2130903822, 2130903823,
            2130903824, 2130903825, 2130903826, 2130903827, 2130903828, 2130903829, 2130903830, 2130903831, 2130903833, 2130903834, 2130903835
    };

    /**
     * Sixteen entries: twelve smaller-group ids at positions 0 to 11, then four larger-group ids
     * at 12 to 15.
     */
    public static final int[] STYLEABLE_85 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903388, 2130903398, 2130903837, 2130903865
    };

    public static final int[] STYLEABLE_86 = {
            2130903863
    };

    /**
     * Sixty-two entries at positions 0 to 61. Three smaller-group ids fill positions 0 to 2, so
     * 2130903138 is at position 3.
     */
    public static final int[] STYLEABLE_87 = {
            16842766, 16842906, 16843088, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144, 2130903145, 2130903146, 2130903147, 2130903148, 2130903280,
            2130903281, 2130903282, 2130903283, 2130903284, 2130903285, 2130903342, 2130903343, 2130903344, 2130903345, 2130903346, 2130903347, 2130903351, 2130903352, 2130903353,
            2130903354, 2130903355, 2130903356, 2130903357, 2130903410, 2130903411, 2130903412, 2130903413, 2130903417, 2130903418, 2130903419, 2130903420, 2130903658, 2130903659,
            2130903660, 2130903661, 2130903662, 2130903673, 2130903674, 2130903675, 2130903680, 2130903681, 2130903682, 2130903736, 2130903739, 2130903780, 2130903781, 2130903782,
            2130903783, 2130903784, 2130903802, 2130903803, 2130903804
    };

    public static final int[] STYLEABLE_88 = {
            16842804, 2130903348, 2130903349
    };

    /**
     * Thirty entries. Two smaller-group ids come first, so the run 2130903254 to 2130903259
     * occupies positions 5 to 10 here, compared with 3 to 8 in STYLEABLE_1.
     */
    public static final int[] STYLEABLE_89 = {
            16842927, 16843072, 2130903156, 2130903219, 2130903220, 2130903254, 2130903255, 2130903256, 2130903257, 2130903258, 2130903259, 2130903584, 2130903585, 2130903610, 2130903619,
            2130903634, 2130903635, 2130903678, 2130903798, 2130903799, 2130903800, 2130903884, 2130903886, 2130903887, 2130903888, 2130903889, 2130903890, 2130903891, 2130903892, 2130903893
    };

    public static final int[] STYLEABLE_90 = {
            16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903110
    };

    public static final int[] STYLEABLE_91 = {
            16842752, 16842970, 2130903650, 2130903653, 2130903867
    };

    public static final int[] STYLEABLE_92 = {
            16842964, 2130903110, 2130903111
    };

    /**
     * The single id 16842948 also appears at position 1 of STYLEABLE_38 and STYLEABLE_45, and at
     * position 0 of STYLEABLE_69.
     */
    public static final int[] STYLEABLE_93 = {
            16842948
    };

    /**
     * Three smaller-group ids. 16842960 is also position 0 of STYLEABLE_9, position 1 of
     * STYLEABLE_61 and position 2 of STYLEABLE_62. 16842994 is position 0 of STYLEABLE_7 and
     * position 1 of STYLEABLE_83.
     */
    public static final int[] STYLEABLE_94 = {
            16842960, 16842994, 16842995
    };
}
