// Stand-in for the app's servers: the detail pages of a building, an apartment, a second-hand and a rental house.
var type = document.body.getAttribute('data-type');
var id = (location.search.match(/[?&]id=([^&]*)/) || [])[1];

function section(title, listId) {
    var page = document.getElementById('page');
    page.insertAdjacentHTML('beforeend', '<h3>' + esc(title) + '</h3><ul id="' + listId + '"></ul>');
}

function facts(rows) {
    rows.forEach(function (r) {
        row('info', esc(r[0]) + '<em>' + esc(r[1]) + '</em>', r[2]);
    });
}

function buildings(title, listId, list, jumpType) {
    section(title, listId);
    list.forEach(function (b) {
        row(listId, picture(b.image) + '<b>' + esc(b.buildingName) + '</b><span>' + esc(b.averagePrice) + '元/㎡</span>', function () {
            jump({type: jumpType, buildingId: b.buildingId, title: b.buildingName});
        });
    });
}

function apartments(d, list) {
    section('户型', 'apartments');
    list.forEach(function (a) {
        row('apartments', picture(a.apartmentMap) + '<b>' + esc(a.title) + '</b><span>' + esc(a.area + '㎡ ' + a.totalPrice + '万') + '</span>', function () {
            jump({type: 'New_Apartment', buildingId: d.buildingId, apartmentId: a.apartmentId, title: d.buildingName + ' ' + a.title});
        });
    });
}

getJson('/houses/detail', {id: id, type: type}, function (d) {
    var title = d.buildingName && type == 'new' ? d.buildingName : d.title;
    var houseId = d.buildingId || d.housingId;
    var page = document.getElementById('page');
    page.innerHTML = '<div id="pictures">' + d.pictures.map(picture).join('') + '</div><h3>' + esc(title) + '</h3><ul id="info"></ul>';
    document.getElementById('pictures').onclick = function () {
        jump({type: 'Large_Picture', buildingId: houseId, title: title});
    };
    var dynamics = function () {
        jump({type: 'Building_Dynamic', buildingId: d.buildingId, title: d.buildingName});
    };
    if (type == 'new') {
        facts([['均价', d.averagePrice + '元/㎡'], ['地址', d.county + ' ' + d.businessDistrict + ' ' + d.addressDetail], ['楼盘动态', '查看', dynamics]]);
        apartments(d, d.apartments);
        buildings('同区域楼盘', 'district', d.sameDistrict, 'Similar_District');
        buildings('同价位楼盘', 'price', d.samePrice, 'Similar_Amount');
    } else if (type == 'layout') {
        facts([['户型', d.room + '室' + d.hall + '厅'], ['面积', d.area + '㎡'], ['总价', d.totalPrice + '万'],
            ['楼盘', d.buildingName, function () { jump({type: 'Building_Project', buildingId: d.buildingId, title: d.buildingName}); }],
            ['楼盘动态', '查看', dynamics]]);
        apartments(d, d.others.filter(function (a) { return a.apartmentId != d.apartmentId; }));
    } else {
        facts([[type == 'used' ? '总价' : '租金', d.amounts + (type == 'used' ? '万' : '元/月') + (d.rentType ? ' ' + d.rentType : '')],
            ['户型', d.room + '室' + d.hall + '厅' + d.toilet + '卫 ' + d.floorSpace + '㎡'],
            ['楼层', d.floorType + ' ' + d.floorNumber + '/' + d.floorSum], ['装修', d.renovation + ' ' + d.orientation],
            ['小区', d.county + ' ' + d.districtName], ['介绍', d.sellingPoint + ' ' + d.introduction],
            ['联系人', d.contacts + ' ' + d.tel, function () { app('notifyIM_Call', d.tel); }],
            ['同小区房源', '查看', function () { jump({type: 'Similar_District', districtId: d.districtId, title: d.districtName}); }],
            ['同价位房源', '查看', function () { jump({type: 'Similar_Amount', housingId: d.housingId, amounts: d.amounts, title: d.title}); }]]);
    }
});

window.onscroll = function () {
    window.scrollY <= 0 ? app('scrollTop') : app('scrollS', Math.min(100, Math.round(window.scrollY / 2)));
};
